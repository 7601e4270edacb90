package unnamed;

/** An action offered in a menu: its id and the string resource of its title. */
public class ActionItem {
    private final int actionId;
    private final int titleRes;
    private int iconRes;
    private int iconTint;
    private int titleColor;
    private int contentId;

    public ActionItem(int actionId, int titleRes) {
        this.actionId = actionId;
        this.titleRes = titleRes;
    }

    public int getActionId() {
        return actionId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconTint() {
        return iconTint;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getContentId() {
        return contentId;
    }
}
