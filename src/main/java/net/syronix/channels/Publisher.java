/*
 * Static event bus: listeners register per integer event id and are held through weak references,
 * so registration alone does not keep them alive. publish never calls listeners directly; it posts
 * an Android Message to the Handler given to setHandler, skipping a post identical to the last
 * one, while notifyHandlers delivers an event to the current listeners of an id. _sLock guards the
 * listener map and the class monitor guards the last-message state.
 */
package net.syronix.channels;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatEventListener;

public class Publisher {
    private final static Map<Integer, List<WeakReference<ChatEventListener>>> _sHandlers =
            new HashMap<>();
    private static final Object _sLock = new Object();

    private static volatile Handler _sHandler;
    /**
     * Last message posted, read and cleared only under the class lock by sendMessage and
     * clearLast.
     */
    private static Message _sLast;

    public static void subscribe(int eventId, ChatEventListener listener) {

        if (listener == null) {
            return;
        }
        synchronized (_sLock) {
            List<WeakReference<ChatEventListener>> list;
            if (_sHandlers.containsKey(eventId)) {
                list = _sHandlers.get(eventId);
            } else {
                list = new ArrayList<>();
                _sHandlers.put(eventId, list);
            }
            if (list != null) {
                // Duplicates are not checked, so subscribing the same listener twice makes it
                // receive each event twice.
                list.add(new WeakReference<>(listener));
            }
        }
    }

    public static void unsubscribe(int eventId, ChatEventListener listener) {
        synchronized (_sLock) {
            final List<WeakReference<ChatEventListener>> list = _sHandlers.get(eventId);
            if (list == null) {
                return;
            }
            // Scanning from the end keeps unvisited indices valid during removal; cleared
            // references are dropped on the way, and only the last matching entry is removed.
            for (int j = list.size() - 1; j >= 0; --j) {
                final ChatEventListener registered = list.get(j).get();
                if (registered == null) {
                    list.remove(j);
                } else if (registered == listener) {
                    list.remove(j);
                    break;
                }
            }
            if (list.size() == 0) {
                _sHandlers.remove(eventId);
            }
        }
    }

    public static void publish(int eventId) {
        publish(eventId, 0, 0, null);
    }

    public static void publish(int eventId, int arg1, int arg2) {
        publish(eventId, arg1, arg2, null);
    }

    public static void publish(int eventId, int arg1, int arg2, Object object) {
        pumpMessage(eventId, arg1, arg2, object);
    }

    public static void notifyHandlers(int eventId, int arg1, int arg2, Object object) {
        List<WeakReference<ChatEventListener>> list;
        synchronized (_sLock) {
            // The list is copied under the lock, and the loop below runs over the copy.
            list = _sHandlers.get(eventId);
            if (list != null) {
                list = new ArrayList<>(list);
            }
        }
        if (list == null) {
            return;
        }
        // A listener's exception is printed and does not stop delivery to the remaining listeners.
        for (int i = 0; i < list.size(); ++i) {
            final ChatEventListener ref = list.get(i).get();
            if (ref != null) {
                try {
                    ref.onEvent(arg1, arg2, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean pumpMessage(int eventId, int arg1, int arg2, Object object) {
        // With no handler set the event is dropped and false is returned.
        if (_sHandler != null) {
            return sendMessage(eventId, arg1, arg2, object);
        }
        return false;
    }

    private static synchronized boolean sendMessage(int eventId, int arg1, int arg2, Object object) {
        if (_sLast != null) {
            // An event equal to the last posted one in id, both arguments and object identity is
            // dropped until clearLast resets it, e.g. publish(5, 1, 0) twice in a row posts once.
            if (_sLast.what == eventId && _sLast.arg1 == arg1 && _sLast.arg2 == arg2 && _sLast.obj == object) {
                return false;
            }
        }
        final Message message = Message.obtain(_sHandler, eventId, arg1, arg2, object);
        if (_sHandler.sendMessage(message)) {
            _sLast = message;
            return true;
        }
        return false;
    }

    public static void setHandler(Handler handler) {
        _sHandler = handler;
    }

    public synchronized static void clearLast(Message msg) {
        if (_sLast == msg) {
            _sLast = null;
        }
    }
}
