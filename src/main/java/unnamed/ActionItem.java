package unnamed;

/** An action offered in a menu: its id and the string resource of its title. */
public class ActionItem {
    private final int actionId;
    private final int titleRes;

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
}
