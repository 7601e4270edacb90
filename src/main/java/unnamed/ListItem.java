package unnamed;

/**
 * An entry of an ItemPopup: its title and, for warnings, its text colour.
 */
public class ListItem {
    private final int titleRes;
    private final int colorRes;
    private Integer iconRes;

    public ListItem(int titleRes) {
        this(titleRes, 0);
    }

    public ListItem(int titleRes, int colorRes) {
        this.titleRes = titleRes;
        this.colorRes = colorRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public Integer getIconRes() {
        return iconRes;
    }
}
