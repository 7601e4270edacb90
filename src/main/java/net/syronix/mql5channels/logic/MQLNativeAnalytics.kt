/*
 * Forwards analytics events to AnalyticsSender, wrapping a bare event name in an AnalyticsEvent so
 * both entry points reach the same send call.
 */
package net.syronix.mql5channels.logic

import androidx.annotation.Keep
import unnamed.AnalyticsEvent
import unnamed.AnalyticsSender

@Keep
object MQLNativeAnalytics {
    //##################################################################################
    //
    /// Публичные методы
    //
    //##################################################################################

    /**
     * Посылка события в аналитику
     */
    @Keep
    @JvmStatic
    fun sendEvent(event: String) {
        // Delegates to the AnalyticsEvent overload, so sending happens in one place.
        sendEvent(AnalyticsEvent(event))
    }

    /**
     * Посылка события в аналитику
     */
    fun sendEvent(event: AnalyticsEvent) {
        // Name and params go to the sender unchanged.
        AnalyticsSender.send(event.name, event.params)
    }
}
