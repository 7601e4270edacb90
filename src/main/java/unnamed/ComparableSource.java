/*
 * Combines CallableInfo and FunctionType into one type without adding members.
 */
package unnamed;

public interface ComparableSource extends CallableInfo, FunctionType {
}
