/*
 * Value-style command that asks for friends in a given category for a given view id. Two commands
 * are equal only when both ints match, and hashCode mixes the same two fields, so commands work as
 * map keys.
 */
package unnamed;

public final class GetFriendsCommand extends ChatCommand {
    private final int category;
    private final int viewId;

    public GetFriendsCommand(int category, int viewId) {
        this.category = category;
        this.viewId = viewId;
    }

    public final int getCategory() {
        return this.category;
    }

    public final int getViewId() {
        return this.viewId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GetFriendsCommand)) {
            return false;
        } else {
            GetFriendsCommand other = (GetFriendsCommand)o;
            if (this.category != other.category) {
                return false;
            } else {
                return this.viewId == other.viewId;
            }
        }
    }

    @Override
    public int hashCode() {
        int categoryValue = this.category;
        // For example, category 2 and viewId 5 give 2 * 31 + 5 = 67. Very large values wrap around
        // in int arithmetic.
        return categoryValue * 31 + this.viewId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetFriendsCommand(category=");
        builder.append(this.category);
        builder.append(", viewId=");
        builder.append(this.viewId);
        builder.append(')');
        // Produces text such as GetFriendsCommand(category=2, viewId=5).
        return builder.toString();
    }
}
