/*
 * Records an exception with its context through DateFormatter's shared recording path.
 */
package app.fennetia.sdk

import android.content.Context

object ErrorHandler {
    fun handleException(context: Context, e: Exception) = DateFormatter.handleException(context, e)
}
