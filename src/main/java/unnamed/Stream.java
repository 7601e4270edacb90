/*
 * Stream contract exposing current and source elements, a count and a callback setter.
 */
package unnamed;

public interface Stream extends StreamBase {

    StreamElement getCurrent();

    void setCallback(StreamCallback callback);

    StreamElement getSource();

    int getCount();
}
