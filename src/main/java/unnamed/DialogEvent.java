package unnamed;

/**
 * Analytics event of a chat the user deleted or left, named by the chat's type.
 */
public class DialogEvent extends ResultData {
    private short type;

    public DialogEvent withType(short type) {
        this.type = type;
        return this;
    }

    @Override
    public String getName() {
        switch (type) {
            case 2:
                return "Chat Group Delete";
            case 3:
                return "Chat Channel Delete";
            default:
                return "Chat Delete";
        }
    }
}
