/*
 * Builds view animations for callers to start: a chained scale-in, move and pulse sequence with an
 * end callback, plus standalone bounce, wobble, horizontal loop and rotation effects. Property
 * effects drive View properties by name through ObjectAnimator. Wobble and rotation return view
 * Animation objects, which are started with View.startAnimation. Nothing here starts an animation
 * or keeps state between calls.
 */
package app.fennetia.sdk.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

object ViewAnimations {

    private fun createPulseAnimator(target: View): AnimatorSet {
        return AnimatorSet().apply {
            // The set's duration is applied to both child animators, so each scale goes 1 to 1.5
            // and back to 1 within 100 ms.
            duration = 100
            playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1F, 1.5F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 1F, 1.5F, 1F)
            )
        }
    }

    private fun createScaleInAnimator(target: View): AnimatorSet {
        return AnimatorSet().apply {
            // Starting at scale 0, the view grows from nothing, overshoots to 1.5 and settles at
            // 1, all in 200 ms.
            duration = 200
            playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0F, 1.5F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 0F, 1.5F, 1F)
            )
        }
    }

    private fun createMoveAnimator(target: View, targetX: Float, targetY: Float): AnimatorSet {
        return AnimatorSet().apply {
            duration = 500
            // Accelerates toward the end
            interpolator = AccelerateInterpolator()
            // Keyframes read target.x and target.y when this set is built, that is when
            // playSequence is called, not when the move phase begins. The path passes a point 50
            // px further on both axes before reaching the target.
            playTogether(
                ObjectAnimator.ofFloat(
                    target,
                    "translationX",
                    target.x,
                    target.x + 50F,
                    targetX
                ),
                ObjectAnimator.ofFloat(
                    target,
                    "translationY",
                    target.y,
                    target.y + 50F,
                    targetY
                )
            )
        }
    }

    /**
     * Sequentially plays: scale-in -> move -> pulse
     * Invokes onAnimationEnd when the entire sequence completes.
     */
    fun playSequence(
        target: View,
        targetX: Float,
        targetY: Float,
        onAnimationEnd: () -> Unit
    ): AnimatorSet {
        return AnimatorSet().apply {
            // The phases run back to back: 200 ms scale-in, 500 ms move, then 100 ms pulse, about
            // 800 ms in all.
            playSequentially(
                createScaleInAnimator(target),
                createMoveAnimator(target, targetX, targetY),
                createPulseAnimator(target)
            )
            // The listener sits on the outer set, so the callback runs once after the pulse, not
            // after each phase.
            addListener(AnimatorEndListener(onAnimationEnd))
        }
    }

    /**
     * Vertical bounce animation.
     * @param target The view to animate
     * @param translateY Jump height in pixels
     */
    fun createBounceAnimator(target: View, translateY: Float): ObjectAnimator {
        // With translateY 90 the view passes -90, 0, -30 and 0 px over 500 ms, a high hop and then
        // a smaller one.
        return ObjectAnimator.ofFloat(
            target,
            "translationY",
            -translateY,
            0F,
            -translateY / 3F,
            0F
        ).apply {
            duration = 500
        }
    }

    /**
     * Gentle wobble animation (back and forth).
     */
    fun createWobbleAnimation(): TranslateAnimation {
        // It drifts 30 px left and 60 px down over 800 ms, then REVERSE plays it back, so one
        // cycle takes 1600 ms and it never stops on its own.
        return TranslateAnimation(0F, -30F, 0F, 60F).apply {
            duration = 800
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }
    }

    /**
     * Horizontal loop animation that restarts from the beginning continuously.
     */
    fun createHorizontalLoop(target: View?, distance: Float): ObjectAnimator? {
        if (target == null) return null
        return ObjectAnimator.ofFloat(target, "translationX", 0F, distance).apply {
            duration = 1600
            // RESTART snaps the view back to 0 after each 1600 ms pass instead of gliding back.
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
    }

    /**
     * 360-degree continuous rotation animation.
     */
    fun createRotateAnimation(): RotateAnimation {
        return RotateAnimation(
            0F,
            360F,
            Animation.RELATIVE_TO_SELF,
            0.5F,
            Animation.RELATIVE_TO_SELF,
            0.5F
        ).apply {
            // One turn per 36000 ms with a linear interpolator is a steady 10 degrees per second
            // around the view's center.
            duration = 36000L
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Invokes the callback when the animation ends.
     */
    private class AnimatorEndListener(private val onEnd: () -> Unit) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) = onEnd()
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
