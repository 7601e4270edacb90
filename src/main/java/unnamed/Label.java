package unnamed;

/**
 * An analytics event that is just a name.
 */
public class Label extends ResultData {
    private final String name;

    public Label(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
