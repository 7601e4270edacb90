package unnamed;

/**
 * A section header of a list, titled by a string resource.
 */
public interface TitleEntity {
    int getTitle();
}
