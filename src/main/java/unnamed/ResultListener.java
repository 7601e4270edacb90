/*
 * Callback with one method for a ResultData and one for text.
 */
package unnamed;

public interface ResultListener {

    void onDataReceived(ResultData result);

    void onTextReceived(String text);

}
