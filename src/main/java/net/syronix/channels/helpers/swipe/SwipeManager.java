package net.syronix.channels.helpers.swipe;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a drag state per key so that recycled layouts come back open or closed as they were.
 * States 2 and 3 count as open; 0, 1 and 4 restore closed.
 */
public class SwipeManager {
    private volatile boolean enabled = false;
    private final Object lock = new Object();
    private Map layoutStates = Collections.synchronizedMap(new HashMap());
    private Map layoutsByKey = Collections.synchronizedMap(new HashMap());
    private Set lockedKeys = Collections.synchronizedSet(new HashSet());

    private void closeOthers(String key, SwipeRevealLayout layout) {
        synchronized (lock) {
            // if more than one item opened
            if (countOpened() > 1) {
                // close all others
                for (Object o : layoutStates.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (!entry.getKey().equals(key)) {
                        ((Map.Entry) o).setValue(0);
                    }
                }
                for (Object o : layoutsByKey.values()) {
                    SwipeRevealLayout l = (SwipeRevealLayout) o;
                    if (l != layout) {
                        l.close(true);
                    }
                }
            }
        }
    }

    private int countOpened() {
        int count = 0;
        for (Integer state : (Iterable<Integer>) layoutStates.values()) {
            if (state == 2 ||
                    state == 3) {
                count += 1;
            }
        }
        return count;
    }

    public void bind(final SwipeRevealLayout layout, final String key) {
        if (layout.needsLayout()) {
            // request re-layout if there's a pending one
            layout.requestLayout();
        }
        // keep only the latest layout assigned to the key
        layoutsByKey.values().remove(layout);
        // Each bind removes the layout before putting it, so a layout maps to at most one key, and
        // a key to its latest layout.
        layoutsByKey.put(key, layout);

        layout.resetDrag();

        layout.setDragStateChangeListener(new SwipeRevealLayout.DragStateChangeListener() {
            @Override
            public void onDragStateChanged(int state) {
                // The state is recorded even when closing others is disabled, so a later bind can
                // still restore it.
                layoutStates.put(key, state);

                if (enabled) {
                    closeOthers(key, layout);
                }
            }
        });

        // Restore if a state is already saved for the key.
        if (layoutStates.containsKey(key)) {
            int state = (Integer) layoutStates.get(key);
            if (state == 0 ||
                    state == 1 ||
                    state == 4) {
                layout.close(false);
            } else {
                layout.open(false);
            }
        } else {
            // A key seen for the first time starts closed.
            layoutStates.put(key, 0);
            layout.close(false);
        }

        // lock drag if the key is in the locked keys collection
        layout.setLockDrag(lockedKeys.contains(key));
    }

    /**
     * Close item with the provided key.
     */
    public void closeItem(String key) {
        synchronized (lock) {
            // The state is stored even if no layout is bound to the key, so a later bind restores
            // it closed.
            layoutStates.put(key, 0);

            if (layoutsByKey.containsKey(key)) {
                SwipeRevealLayout l = (SwipeRevealLayout) layoutsByKey.get(key);
                l.close(true);
            }
        }
    }

    /**
     * When enabled, opening an item closes the other opened items.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
