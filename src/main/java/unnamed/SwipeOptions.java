/*
 * Three flags, one per button behind a swiped row, fixed at construction and read through the has
 * methods.
 */
package unnamed;

/**
 * Which of the three buttons behind a swiped list row are offered.
 */
public final class SwipeOptions {
    private final boolean firstAction;
    private final boolean secondAction;
    private final boolean thirdAction;

    /**
     * Arguments go in button order: first, second, third.
     */
    public SwipeOptions(boolean firstAction, boolean secondAction, boolean thirdAction) {
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
    }

    public boolean hasFirstAction() {
        return firstAction;
    }

    public boolean hasSecondAction() {
        return secondAction;
    }

    public boolean hasThirdAction() {
        return thirdAction;
    }
}
