package app.fennetia.sdk

import android.content.Context
import android.view.View

/**
 * Helpers of the gift list: the same operations as DateFormatter's under the names its callers use.
 */
object CommonUtils {
    fun logError(e: Exception) = DateFormatter.logError(e)

    fun setOnClick(view: View?, action: () -> Unit) = DateFormatter.setClickAction(view, action)

    fun logEvent(context: Context, event: String) = DateFormatter.logEvent(context, event)

    /** A server time in milliseconds; 0 when it is missing or unparseable. */
    fun toMillis(serverTime: String?): Long = DateFormatter.parseDate(serverTime)?.time ?: 0L
}
