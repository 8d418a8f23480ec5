package app.fennetia.sdk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

object AppUtils {
    fun logEvent(context: Context, event: String, bundle: Bundle) = DateFormatter.logEvent(context, event, bundle)

    fun logError(e: Exception) = DateFormatter.logError(e)

    fun isDebugMode(): Boolean = DateFormatter.isDebugMode()

    /** Today's day marker, the value the once-a-day flags compare with DateFormatter.getTodayString. */
    fun getCurrentTime(): String = DateFormatter.getTodayString()

    /** The Instagram app on [account]'s page; [fallback] runs when the app is not there. */
    fun openAppOrFallback(context: Context, account: String, fallback: () -> Unit) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=$account"))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent) else fallback()
    }
}
