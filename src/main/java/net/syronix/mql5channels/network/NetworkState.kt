/*
 * Keeps a process-wide view of connectivity: register stores the ConnectivityManager, listens for
 * connectivity broadcasts on the application context and seeds a cached flag that each broadcast
 * refreshes. isNetworkAvailable queries the manager live, while isConnected only returns the
 * cached flag. unregister stops the listener and forces that flag to false.
 */
package net.syronix.mql5channels.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/** Отслеживание состояния сети. */
object NetworkState {
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Starts true and is written by the broadcast receiver and by register and unregister;
     * volatile makes each write visible to readers on other threads.
     */
    @Volatile
    private var connected = true

    val isNetworkAvailable: Boolean
        get() {
            // With no stored manager the network counts as available; with a manager but no active
            // network it counts as unavailable.
            val cm = connectivityManager ?: return true
            val info = cm.activeNetworkInfo ?: return false
            return info.isConnectedOrConnecting
        }

    fun isConnected(): Boolean = connected

    /** Зарегистрировать наблюдение за сетью. Возвращает false, если ConnectivityManager недоступен. */
    fun register(context: Context): Boolean {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager = cm
            if (cm == null) return false
        } catch (e: RuntimeException) {
            // A failed lookup or cast returns before the receiver is registered, leaving the
            // cached flag unchanged.
            return false
        }

        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.getApplicationContext().registerReceiver(connectivityReceiver, filter)

        updateConnectionState()
        return true
    }

    fun unregister(context: Context) {
        try {
            context.getApplicationContext().unregisterReceiver(connectivityReceiver)
        } catch (e: IllegalArgumentException) {
            // уже отписан
        }
        // Set to false even when the receiver was never registered.
        connected = false
    }

    fun updateConnectionState() {
        connected = isNetworkAvailable
    }

    private val connectivityReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateConnectionState()
            }
        }
}
