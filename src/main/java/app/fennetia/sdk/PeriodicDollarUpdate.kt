/*
 * Refreshes the dollar and gem counters every second in an endless loop, which stops only when its
 * coroutine is cancelled.
 */
package app.fennetia.sdk

import kotlinx.coroutines.delay

/** Calls [MainActivity.refreshDollarCounter] and [MainActivity.refreshGemCounter] once per second. */
internal suspend fun periodicDollarUpdate(mainActivity: MainActivity) {
    while (true) {
        MainActivity.refreshDollarCounter(mainActivity)
        MainActivity.refreshGemCounter(mainActivity)
        delay(1000L)
    }
}
