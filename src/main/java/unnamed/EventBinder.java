/*
 * Static observe and unobserve entry points whose bodies perform no action.
 */
package unnamed;

public abstract class EventBinder {
    public static void observe(ItemClickListener observer, Object itemView) {}

    public static void unobserve(ItemClickListener observer, Object itemView) {}
}
