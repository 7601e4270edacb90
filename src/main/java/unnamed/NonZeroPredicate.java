/*
 * Singleton gr3 predicate that accepts i when yj3.a(i) is nonzero.
 */
package unnamed;

final class NonZeroPredicate implements gr3 {
    static final gr3 INSTANCE = new NonZeroPredicate();

    private NonZeroPredicate() {
    }

    @Override
    public final boolean a(int i) {
        return yj3.a(i) != 0;
    }
}
