/*
 * Shows an image that pops in after a delay and drifts up while fading out when dismissed.
 * showDelayed posts a scale-in through a Handler, and dismiss drops any pending post and running
 * animation before fading out. runningAnimator lets each new animation cancel the last one.
 * visibilityState follows setVisibility and gates both showDelayed and the padded hit area from
 * getRange.
 */
package app.fennetia.sdk.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.Picasso

class CollectibleItem(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    companion object

    /**
     * Holds one time value, -1 by default, with a shorter toString label.
     */
    data class NextShowUpData(
        /**
         * 次のオブジェクトを表示する時刻を表す変数
         */
        var nextShowUpTime: Long = -1L
    ) {
        override fun toString(): String = "Data(nextShowUpTime=$nextShowUpTime)"
    }

    /**
     * 表示状態を表す変数
     */
    private var visibilityState = 0

    /**
     * Bound to the constructing thread's looper; cancelPending, dismiss and showDelayed each clear
     * all of its posts at once.
     */
    private val handler = Handler()

    private var runningAnimator: Animator? = null

    private fun animateFadeOut(onEnd: () -> Unit) {
        AnimatorSet().run {
            playTogether(
                ObjectAnimator.ofFloat(this@CollectibleItem, "translationY", 0f, -50f),
                ObjectAnimator.ofFloat(this@CollectibleItem, "alpha", 1f, 0f)
            )
            duration = 400
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {}
                // Resets alpha and offset after hiding so the next scale-in starts from a plain,
                // unshifted view.
                override fun onAnimationEnd(p0: Animator) {
                    visibility = View.GONE
                    alpha = 1f
                    translationY = 0f
                    onEnd()
                }
                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationStart(p0: Animator) {}
            })
            runningAnimator = this
            start()
        }
    }

    private fun animateScaleIn(onEnd: () -> Unit) {
        runningAnimator?.cancel()
        AnimatorSet().run {
            // Keyframes overshoot: 0 up to 1.2, back to 0.9, then settle at 1 over the 1000 ms.
            playTogether(
                ObjectAnimator.ofFloat(this@CollectibleItem, "scaleX", 0f, 1.2f, 0.9f, 1f),
                ObjectAnimator.ofFloat(this@CollectibleItem, "scaleY", 0f, 1.2f, 0.9f, 1f)
            )
            duration = 1000
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {}
                override fun onAnimationEnd(p0: Animator) {
                    onEnd()
                }
                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationStart(p0: Animator) {
                    // Through the setVisibility override, this already sets visibilityState to 1
                    // as the animation starts.
                    visibility = View.VISIBLE
                }
            })
            runningAnimator = this
            start()
        }
    }

    /**
     * 遅延表示の登録を一旦キャンセルする。
     */
    fun cancelPending() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * ターゲットを非表示にする。
     */
    fun dismiss(postExecute: () -> Unit) {
        runningAnimator?.cancel()
        // Set after the cancel, because Animator.cancel also runs onAnimationEnd, so a cancelled
        // scale-in would otherwise leave the state at 1.
        visibilityState = 0
        handler.removeCallbacksAndMessages(null)
        animateFadeOut(postExecute)
    }

    /**
     * ターゲットの表示範囲を返す。
     */
    fun getRange(): Rect? {
        // Pads each side by 20 px: bounds 100, 50, 200, 150 become 80, 30, 220, 170.
        return if (visibilityState == 1) {
            Rect(
                left - 20,
                top - 20,
                right + 20,
                bottom + 20,
            )
        } else {
            null
        }
    }

    /**
     * アイテムの画像を読み込む。
     */
    fun loadImage(resId: Int) {
        // fit() scales the image to the view's size, so loading waits for layout.
        Picasso.get()
            .load(resId)
            .fit()
            .into(this)
    }

    /**
     * ターゲットを非表示のまましばらくしてから表示する。
     */
    fun showDelayed(delay: Long) {
        // Skips when already shown; otherwise the removal below replaces any earlier pending show,
        // so only the latest delay counts.
        if (visibilityState == 1) return
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            animateScaleIn {
                visibilityState = 1
            }
        }, delay)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visibilityState = if (visibility == View.VISIBLE) {
            1
        } else {
            0
        }
    }
}
