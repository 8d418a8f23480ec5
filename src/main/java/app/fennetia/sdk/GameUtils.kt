package app.fennetia.sdk

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator

object GameUtils {
    fun logEvent(context: Context, event: String, bundle: Bundle) = DateFormatter.logEvent(context, event, bundle)

    /** A buzz of [durationMs] after [delayMs], e.g. when a game got connected. */
    fun showWithDelay(context: Context, delayMs: Long, durationMs: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        Handler(Looper.getMainLooper()).postDelayed({
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
        }, delayMs)
    }

    /** The kenken talk with [img]; [callback] gets true once it is tapped away. */
    fun showImageDialog(activity: MainActivity, text: String, img: Drawable?, callback: (Boolean) -> Unit) =
        DateFormatter.showTalkDialog(activity, text, img) { callback(it != false) }
}
