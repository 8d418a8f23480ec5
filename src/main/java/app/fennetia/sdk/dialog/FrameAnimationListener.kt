/*
 * Plays a sound at each of two fixed frame indices of a frame animation. In a(), it dismisses the
 * dialog and then runs the optional onEnd callback; b() is left empty.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.member.center.jp.R
import com.yuyashuai.frameanimation.a

internal class FrameAnimationListener(
    private val dialog: GameCenterDialog,
    private val onEnd: Function0<Unit>?,
    private val context: Context
) : a.b {
    // Plays sound effects when particular frames are reached
    override fun c(fraction: Float, frameIndex: Int, frameCount: Int) {
        // Other frame indices play nothing. The context must be a MainActivity, or the cast fails.
        when (frameIndex) {
            3 -> {
                (context as MainActivity).playSound(R.raw.collection_sound)
            }
            42 -> {
                (context as MainActivity).playSound(R.raw.sound_effect_ascending)
            }
        }
    }

    override fun a() {
        dialog.dismissWithAnimation()
        // A null onEnd is skipped, so the dismissal still happens.
        onEnd?.invoke()
    }

    override fun b() {
    }
}
