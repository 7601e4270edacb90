package unnamed;

/**
 * A message list's adapter as the list screens drive it: the row count, a reload from the store,
 * redraws, and the start and end of an update in which binds wait.
 */
public interface AdapterSource {
    int count();

    void reload();

    void invalidate();

    void refresh();

    void onUpdateStart();

    void onUpdateFinish();

    void onDataChanged();
}
