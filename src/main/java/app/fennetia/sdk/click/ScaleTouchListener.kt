/*
 * Shrinks a view to 90% when it is pressed and scales it back to full size on release or cancel.
 * It calls performClick only when the finger lifts inside the view's bounds. That release bounces
 * back over 200 ms, while every other restore takes 50 ms.
 */
package app.fennetia.sdk.click

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator

internal class ScaleTouchListener : View.OnTouchListener {
    internal enum class ScaleMode {
        NORMAL,
        BOUNCING
    }

    private fun isInside(view: View, x: Float, y: Float): Boolean {
        // Event x and y are relative to the view, so its bounds run from 0 to its width and
        // height.
        return x <= (view.right - view.left) && x >= 0 &&
                y <= (view.bottom - view.top) && y >= 0
    }

    private fun animateScale(view: View, scaleX: Float, scaleY: Float, mode: ScaleMode) {
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", scaleX)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", scaleY)
        val animatorSet = AnimatorSet()
        if (mode == ScaleMode.NORMAL) {
            animatorX.duration = 50
            animatorY.duration = 50
        } else if (mode == ScaleMode.BOUNCING) {
            animatorX.duration = 200
            animatorY.duration = 200
            animatorX.interpolator = BounceInterpolator()
            animatorY.interpolator = BounceInterpolator()
        }
        // Both axes start together, so the view scales evenly.
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.start()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> animateScale(v, 0.9f, 0.9f, ScaleMode.NORMAL)
            MotionEvent.ACTION_UP -> if (isInside(v, event.x, event.y)) {
                v.performClick()
                animateScale(v, 1f, 1f, ScaleMode.BOUNCING)
            } else {
                animateScale(v, 1f, 1f, ScaleMode.NORMAL)
            }
            MotionEvent.ACTION_CANCEL -> animateScale(v, 1f, 1f, ScaleMode.NORMAL)
        }
        // Returning true consumes every event, so the view's own touch handling never runs and
        // clicks arrive only through performClick.
        return true
    }
}
