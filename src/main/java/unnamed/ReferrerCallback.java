package unnamed;

/** What waits for the install referrer (FintezaService's startup task). */
public interface ReferrerCallback {
}
