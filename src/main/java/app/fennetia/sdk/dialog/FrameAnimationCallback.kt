package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.member.center.jp.R
import com.yuyashuai.frameanimation.a

class FrameAnimationCallback(private val dialog: GameCenterDialog, private val context: Context) : a.b {
    /**
     * Frame animation callbacks:
     * - `onAnimationEnd()`: dismisses the dialog.
     * - `onAnimationStart()`: plays the power-recover sound effect.
     * - `onProgress(...)`: unused.
     */
    // region overridden methods
    override fun a() {
        dialog.dismissWithAnimation()
    }

    override fun b() {
        // The sound plays only when the context is a MainActivity; any other context skips it
        // without error.
        val mainActivity = context as? MainActivity
        if (mainActivity != null) {
            mainActivity.playSound(R.raw.sound_effect_power_recover)
        }
    }

    /**
     * Progress updates are ignored; value, current and total go unused.
     */
    override fun c(value: Float, current: Int, total: Int) {
    }
    // endregion
}
