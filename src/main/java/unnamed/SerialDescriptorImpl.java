/*
 * Holds an immutable description of a serializable type: the constructor copies the builder's
 * per-element names, descriptors, annotations and optional flags into arrays indexed by element
 * position, and the getters read those arrays directly. Equality compares the serial name, the
 * type-parameter descriptors, the element count and each element's descriptor serial name and
 * kind. The hash is computed once, on first use, from the descriptor and its type parameters.
 * toString lists each element as "name: serialName".
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SerialDescriptorImpl implements SerialDescriptor, CachedNames {
    private final String serialName;
    private final SerialKind kind;
    private final int elementCount;
    private final List annotations;
    private final Set elementNames;
    private final String[] elementNameArray;
    private final SerialDescriptor[] elementDescriptors;
    private final List[] elementAnnotations;
    private final boolean[] elementOptional;
    private final Map elementIndices;
    private final SerialDescriptor[] typeParameterDescriptors;
    private final Lazy hashCodeValue;

    /**
     * elementCount is stored as passed and drives equals and toString, but the getters index
     * arrays sized by the builder's lists, so an index at or past those sizes throws
     * ArrayIndexOutOfBoundsException.
     */
    public SerialDescriptorImpl(String serialName, SerialKind kind, int elementCount, List typeParameters, ClassSerialDescriptorBuilder builder) {
        Intrinsics.checkNotNullParameter(serialName, "serialName");
        Intrinsics.checkNotNullParameter(kind, "kind");
        Intrinsics.checkNotNullParameter(typeParameters, "typeParameters");
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.serialName = serialName;
        this.kind = kind;
        this.elementCount = elementCount;
        this.annotations = builder.getAnnotations();
        // The set of element names serves getSerialNames, while the ordered array serves index
        // lookups; duplicate names collapse in the set but keep their slots in the array.
        this.elementNames = CollectionsKt.toSet((Iterable) builder.getElementNames());
        this.elementNameArray = (String[]) ((Collection) builder.getElementNames()).toArray(new String[0]);
        this.elementDescriptors = DescriptorArrays.compactArray(builder.getElementDescriptors());
        this.elementAnnotations = (List[]) ((Collection) builder.getElementAnnotations()).toArray(new List[0]);
        this.elementOptional = CollectionsKt.toBooleanArray((Collection) builder.getElementOptionality());
        // Map each element name to its index
        Iterable indexedNames = ArraysKt.withIndex(this.elementNameArray);
        // The list is presized from the iterable's size when that size is known, and to 10
        // otherwise.
        Collection nameIndexPairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(indexedNames, 10));
        for (IndexedValue indexedName : (Iterable<IndexedValue>) indexedNames) {
            // Pairs each name with its position; toMap keeps the last pair for a repeated name, so
            // names ["a", "b"] map to {a=0, b=1}.
            nameIndexPairs.add(TuplesKt.to(indexedName.getValue(), indexedName.getIndex()));
        }
        this.elementIndices = MapsKt.toMap(nameIndexPairs);
        this.typeParameterDescriptors = DescriptorArrays.compactArray(typeParameters);
        final SerialDescriptorImpl self = this;
        // Lazy, so the hash is computed only at the first hashCode call, after construction has
        // set typeParameterDescriptors.
        this.hashCodeValue = LazyKt.lazy(() -> computeHashCode(self));
    }

    private static final int computeHashCode(SerialDescriptorImpl descriptor) {
        return DescriptorHashing.hashCodeImpl(descriptor, descriptor.typeParameterDescriptors);
    }

    private final int getHash() {
        return ((Number) this.hashCodeValue.getValue()).intValue();
    }

    private static final CharSequence describeElement(SerialDescriptorImpl descriptor, int index) {
        // Renders one element as its name, a colon and its descriptor's serial name, for example
        // "x: A".
        return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).getSerialName();
    }

    @Override
    public String getSerialName() {
        return this.serialName;
    }

    @Override
    public Set getSerialNames() {
        return this.elementNames;
    }

    @Override
    public SerialKind getKind() {
        return this.kind;
    }

    @Override
    public int getElementsCount() {
        return this.elementCount;
    }

    @Override
    public String getElementName(int index) {
        return this.elementNameArray[index];
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SerialDescriptorImpl)) {
            return false;
        } else if (!Intrinsics.areEqual(this.getSerialName(), ((SerialDescriptor) other).getSerialName())) {
            return false;
        } else {
            SerialDescriptorImpl otherImpl = (SerialDescriptorImpl) other;
            if (!Arrays.equals(this.typeParameterDescriptors, otherImpl.typeParameterDescriptors)) {
                return false;
            } else if (this.getElementsCount() != ((SerialDescriptor) other).getElementsCount()) {
                return false;
            } else {
                int count = this.getElementsCount();

                // Elements are compared by position on descriptor serial name and kind alone;
                // element names, annotations and optionality play no part.
                for (int index = 0; index < count; ++index) {
                    if (!Intrinsics.areEqual(this.getElementDescriptor(index).getSerialName(), ((SerialDescriptor) other).getElementDescriptor(index).getSerialName())) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.getElementDescriptor(index).getKind(), ((SerialDescriptor) other).getElementDescriptor(index).getKind())) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public SerialDescriptor getElementDescriptor(int index) {
        return this.elementDescriptors[index];
    }

    @Override
    public boolean isElementOptional(int index) {
        return this.elementOptional[index];
    }

    @Override
    public int hashCode() {
        return this.getHash();
    }

    @Override
    public String toString() {
        // Joins the indices from 0 up to but not including the element count, giving "Point(x: A,
        // y: B)" for serial name Point with two elements.
        return CollectionsKt.joinToString$default(RangesKt.until(0, this.getElementsCount()), ", ", this.getSerialName() + "(", ")", 0, null,
                index -> describeElement(this, (Integer) index), 24, null);
    }
}
