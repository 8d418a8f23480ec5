/*
 * Refreshes fragment state once a second while a binding exists, and loops until its coroutine is
 * cancelled.
 */
package app.fennetia.sdk.mainisle

import kotlinx.coroutines.delay

/**
 * onViewCreated 的輪詢循環：
 * while(true) { binding?.let { refreshState(it) }; delay(1000) }
 */
internal suspend fun onViewCreatedPoller(fragment: MainIsleFragment) {
    while (true) {
        fragment.binding?.let { fragment.refreshState(it) }
        delay(1000)
    }
}
