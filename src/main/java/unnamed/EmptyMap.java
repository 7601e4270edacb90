/*
 * Read-only empty map shared as one instance. Lookups miss, size is 0, and the key, entry and
 * value views are Kotlin's shared empty set and list. Every mutating method throws
 * UnsupportedOperationException. The Map overrides forward to Kotlin-style getters such as getSize
 * and getKeys.
 */
package unnamed;

import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class EmptyMap implements Map, Serializable, KMappedMarker {
	public static final EmptyMap INSTANCE = new EmptyMap();

	private EmptyMap() {
	}

	/**
	 * Reached only with a non-null Void, which the parameter check enforces; the answer is false
	 * either way.
	 */
	public boolean containsVoid(Void value) {
		Intrinsics.checkNotNullParameter(value, "value");
		return false;
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public boolean containsKey(Object key) {
		return false;
	}

	@Override
	public final boolean containsValue(Object value) {
		// Null and non-Void values return false here, before the null check in containsVoid can
		// throw.
		if (!(value instanceof Void)) {
			return false;
		}

		return containsVoid((Void) value);
	}

	@Override
	public Void get(Object key) {
		return null;
	}

	public Set getEntries() {
		return EmptySet.INSTANCE;
	}

	@Override
	public final Set entrySet() {
		return getEntries();
	}

	@Override
	public boolean equals(Object other) {
		// Equal to any empty Map whatever its class, as the Map contract requires.
		return (other instanceof Map) && ((Map<?, ?>) other).isEmpty();
	}

	public Set getKeys() {
		return EmptySet.INSTANCE;
	}

	public int getSize() {
		return 0;
	}

	@Override
	public int hashCode() {
		// 0 matches the Map contract, where the hash is the sum of entry hashes and there are
		// none.
		return 0;
	}

	public Collection getValues() {
		return EmptyList.INSTANCE;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Void remove(Object key) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final Set keySet() {
		return getKeys();
	}

	@Override
	public Object put(Object o, Object o1) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public void putAll(Map map) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public boolean remove(Object o, Object o1) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final int size() {
		return getSize();
	}

	@Override
	public String toString() {
		return "{}";
	}

	@Override
	public final Collection values() {
		return getValues();
	}
}
