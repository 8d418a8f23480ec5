/*
 * Passes exceptions on to DateFormatter's logException and handleException, and does nothing else
 * with them.
 */
package app.fennetia.sdk

import android.content.Context

object SdkUtils {
    fun logException(e: Exception) = DateFormatter.logException(e)

    fun handleException(context: Context, e: Exception) = DateFormatter.handleException(context, e)
}
