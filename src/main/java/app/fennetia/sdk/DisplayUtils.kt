/*
 * Converts dp to pixels through DateFormatter, e.g. 10 dp at density 3.0 gives 30 px.
 */
package app.fennetia.sdk

import android.content.Context

object DisplayUtils {
    fun dpToPx(context: Context, dp: Float): Float = DateFormatter.dpToPx(context, dp)
}
