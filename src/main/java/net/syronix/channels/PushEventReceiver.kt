package net.syronix.channels

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Takes the app's own push broadcasts (REGISTRATION, BIND) to PushReceiver, off the main thread
 * and past the end of onReceive.
 */
class PushEventReceiver : Hilt_PushEventReceiver() {
    lateinit var pushReceiver: PushReceiver

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val pending = goAsync()
        scope.launch {
            try {
                pushReceiver.handleIntent(intent, context)
            } finally {
                pending.finish()
            }
        }
    }

    private companion object {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
