/*
 * Serializes boolean arrays as a sequence of boolean elements through one shared instance, whose
 * descriptor is built from the boolean element serializer. The untyped overrides cast to boolean[]
 * and delegate to the typed helpers.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class BooleanArraySerializer extends PrimitiveArraySerializer implements KSerializer {
	public static final BooleanArraySerializer INSTANCE = new BooleanArraySerializer();

	private BooleanArraySerializer() {
		super(BuiltinSerializersKt.serializer(BooleanCompanionObject.INSTANCE));
	}

	@Override
	public int collectionSize(Object obj) {
		return sizeOf((boolean[]) obj);
	}

	@Override
	public void writeContent(CompositeEncoder encoder, Object obj, int i) {
		encodeContent(encoder, (boolean[]) obj, i);
	}

	protected int sizeOf(boolean[] zArr) {
		Intrinsics.checkNotNullParameter(zArr, "<this>");
		return zArr.length;
	}

	protected void encodeContent(CompositeEncoder encoder, boolean[] content, int size) {
		Intrinsics.checkNotNullParameter(encoder, "encoder");
		Intrinsics.checkNotNullParameter(content, "content");
		// Writes exactly size elements, using each array index as the element index; a size above
		// the array length throws ArrayIndexOutOfBoundsException.
		for (int index = 0; index < size; index++) {
			encoder.encodeBooleanElement(getDescriptor(), index, content[index]);
		}
	}
}
