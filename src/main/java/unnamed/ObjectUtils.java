/*
 * Null-safe equality: true for the same reference, including two nulls, otherwise a.equals(b).
 */
package unnamed;

public abstract class ObjectUtils extends ObjectsHelper {
	public static boolean equal(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}
}
