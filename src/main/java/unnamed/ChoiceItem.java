package unnamed;

/**
 * A row of a single-choice list: its id and the title it shows.
 */
public interface ChoiceItem {
    long getId();

    String getTitle();
}
