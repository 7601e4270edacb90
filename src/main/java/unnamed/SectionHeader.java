package unnamed;

/**
 * The header DialogListProcessor puts before a section of the chat list.
 */
public class SectionHeader implements TitleEntity {
    private int title;

    public void setTitle(int title) {
        this.title = title;
    }

    @Override
    public int getTitle() {
        return title;
    }
}
