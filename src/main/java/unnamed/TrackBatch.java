package unnamed;

import java.util.List;

/** Track-event requests that go to the server together in one request. */
public final class TrackBatch {
    public final List events;

    public TrackBatch(List events) {
        this.events = events;
    }
}
