package net.syronix.channels

import android.app.job.JobParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs a push job: what the push delivery service hands the app (a token, or a message) as the
 * job's extras, with "intent_action". A job that PushReceiver can't do yet is rescheduled.
 */
class PushJobService : Hilt_PushJobService() {
    lateinit var pushReceiver: PushReceiver

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onStartJob(params: JobParameters): Boolean {
        scope.launch {
            jobFinished(params, !pushReceiver.dispatchBundle(params.extras, this@PushJobService))
        }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean = true
}
