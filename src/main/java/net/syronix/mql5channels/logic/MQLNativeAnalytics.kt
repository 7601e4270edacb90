package net.syronix.mql5channels.logic

import androidx.annotation.Keep
import unnamed.a2
import unnamed.l30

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
        sendEvent(a2(event))
    }

    /**
     * Посылка события в аналитику
     */
    fun sendEvent(event: a2) {
        l30.g(event.b(), event.a())
    }
}
