/*
 * Ignores any click that arrives within 600 ms of the previous one and forwards the rest to
 * onDebouncedClick.
 */
package app.fennetia.sdk.click

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {
    /**
     * Overriding onClick to prevent duplicate click
     */
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val clickTime = SystemClock.uptimeMillis()
        val elapsedTime = clickTime - lastClickTime
        // Stored before the check, so ignored taps also restart the window: taps at 1000, 1500 and
        // 2000 ms let only the first through.
        lastClickTime = clickTime

        if (elapsedTime <= COOLDOWN_PERIOD_MILLIS) {
            return
        }
        onDebouncedClick(v)
    }

    abstract fun onDebouncedClick(v: View)

    companion object {
        private const val COOLDOWN_PERIOD_MILLIS = 600L
    }
}
