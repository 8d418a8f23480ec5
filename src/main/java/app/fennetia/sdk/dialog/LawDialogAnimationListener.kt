/*
 * Implements the a.b callbacks. a() dismisses the dialog, b() plays a sound effect through
 * MainActivity, and c() does nothing with its progress and frame arguments.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.member.center.jp.R
import com.yuyashuai.frameanimation.a

/**
 * アニメーションのコールバックを受けるリスナ。
 * [onAnimationEnd] で [GameCenterDialog] を閉じ、[onAnimationStart] で効果音を鳴らす。
 */
class LawDialogAnimationListener(
    private val dialog: GameCenterDialog,
    private val context: Context
) : a.b {
    override fun a() {
        dialog.dismissWithAnimation()
    }

    override fun b() {
        // The as? cast gives null when context is not a MainActivity, so no sound is played and no
        // exception is thrown.
        val activity = context as? MainActivity
        activity?.playSound(R.raw.sound_effect_new_screw)
    }

    override fun c(progress: Float, frameIndex: Int, frameCount: Int) {
    }
}
