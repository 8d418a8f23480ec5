package app.fennetia.sdk

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

object AnimatorHelper {
    /**
     * A pointing finger's side-to-side shake, 10 dp each way, repeated until cancelled; returned
     * unstarted, and null for a missing view.
     */
    fun createShakeAnimation(target: View?): ObjectAnimator? {
        if (target == null) return null
        val distance = DateFormatter.dpToPx(target.context, 10f)
        return ObjectAnimator.ofFloat(target, "translationX", 0f, -distance, 0f, distance, 0f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
        }
    }
}
