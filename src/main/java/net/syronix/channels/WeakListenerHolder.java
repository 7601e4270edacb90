/*
 * Holds one listener through a weak reference, so the holder never keeps it from being
 * garbage-collected.
 */
package net.syronix.channels;

import java.lang.ref.WeakReference;

public class WeakListenerHolder {
	private WeakReference<Listener> listenerRef = new WeakReference<>(null);

	public void setListener(Listener listener) {
		listenerRef = new WeakReference<>(listener);
	}

	public interface Listener {
	}
}
