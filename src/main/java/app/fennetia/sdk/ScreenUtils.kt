/*
 * Converts dp to pixels by passing the call on to DateFormatter.dpToPx.
 */
package app.fennetia.sdk

import android.content.Context

object ScreenUtils {
    fun dpToPx(context: Context, dp: Float): Float = DateFormatter.dpToPx(context, dp)
}
