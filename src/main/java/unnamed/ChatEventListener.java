package unnamed;

/**
 * Receives the events of one Publisher code: the two arguments and the object.
 */
public interface ChatEventListener {
    void onEvent(int arg1, int arg2, Object obj);
}
