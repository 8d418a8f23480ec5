package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.member.center.jp.R
import com.yuyashuai.frameanimation.FrameAnimation

/**
 * アニメーションのコールバックを受けるリスナ。
 * [onAnimationEnd] で [GameCenterDialog] を閉じ、[onAnimationStart] で効果音を鳴らす。
 */
class LawDialogAnimationListener(
    private val dialog: GameCenterDialog,
    private val context: Context
) : FrameAnimation.FrameAnimationListener {
    override fun onAnimationEnd() {
        dialog.dismissWithAnimation()
    }

    override fun onAnimationStart() {
        // Sound plays only when the context is a MainActivity; any other context skips it
        // silently.
        val activity = context as? MainActivity
        activity?.playSound(R.raw.sound_effect_new_screw)
    }

    override fun onProgress(progress: Float, frameIndex: Int, frameCount: Int) {
    }
}
