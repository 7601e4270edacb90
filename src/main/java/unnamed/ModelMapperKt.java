package unnamed;

public abstract class ModelMapperKt {
    public static final sz2 toSummary(v03 model) {
        // Argument check under the name "<this>", done before model's fields are read.
        ny0.e(model, "<this>");
        return new sz2(model.a, model.f());
    }
}
