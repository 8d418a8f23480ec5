/*
 * Plays a full-screen frame animation without dimming, and closes itself from the animation
 * listener's a callback. Construction scales the animation view and sets its frame interval.
 * configureWindow makes the window fill the screen with no dim, and onStart passes the effect name
 * to the animation view.
 */
package app.fennetia.sdk.gamedialogs

import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.dialog.GameCenterDialog
import app.ui.binding.EntryAnimationBinding

class IslandUpgradeDialog(context: Context) : GameCenterDialog(context) {
    private val binding = EntryAnimationBinding.inflate(layoutInflater, android.widget.FrameLayout(context), false)
    override var dialogView: View = binding.root

    init {
        val scale = context.resources.displayMetrics.density
        // Scales against a 360x640 dp layout: on a 1080x1920 px screen at density 3, scaleX is
        // 1080/3/360 = 1.0 and scaleY is 1920/3/640 = 1.0.
        binding.animation.scaleX = DateFormatter.getScreenWidth(context) / scale / 360
        binding.animation.scaleY =
            DateFormatter.getScreenHeight(context) / scale / 640
        binding.animation.setFrameInterval(30)
        binding.animation.setAnimationListener(object : com.yuyashuai.frameanimation.a.b_2 {
            override fun a() {
                dismissWithAnimation()
            }

            override fun b() {
            }

            override fun c(
                hasAnimations: Float,
                dialogView: Int,
                total: Int
            ) {
            }
        })
    }

    override fun configureWindow(window: Window) {
        super.configureWindow(window)
        // A dim amount of 0 keeps the content behind the dialog visible while the animation plays
        // over it.
        window.setDimAmount(0f)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()
        binding.animation.e("island_upgrade_effect")
    }

}
