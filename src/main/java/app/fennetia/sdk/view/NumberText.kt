/*
 * Shows a float as formatted text, either set at once or counted toward a new value over one
 * second by a ValueAnimator. num holds the target as soon as it is set, while currentNum follows
 * the animator's frames, so the two differ only during a count. animateNum suspends until the
 * count ends via AnimationEndListener, and doUpdateNumAsync launches it on the main dispatcher.
 */
package app.fennetia.sdk.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.res.AttributeIds
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NumberText(context: Context, set: AttributeSet?) : AppCompatTextView(context, set) {
    /**
     * The running count animation, if any; every new value cancels it first so only one animator
     * writes the text.
     */
    private var animator: ValueAnimator? = null

    private var currentNum = 0f
    private val handler = Handler()

    var num = 0f
        private set

    var numPattern = "#,###"

    var abbreviate = true

    private fun formatNumber(value: Float): String {
        return format2(value, abbreviate, numPattern)
    }

    private fun createAnimator(target: Float): ValueAnimator {
        // Starts from currentNum rather than num, so a count interrupted midway continues from the
        // value on screen.
        val anim = ValueAnimator.ofFloat(currentNum, target)
        anim.duration = 1000
        anim.addUpdateListener { animation: ValueAnimator ->
            currentNum = animation.animatedValue as Float
            text = formatNumber(currentNum)
        }
        return anim
    }

    fun doUpdateNumAsync(num: Int, animated: Boolean): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            setNumSuspend(num, animated)
        }
    }

    fun isNumChanging(): Boolean {
        // True only while an animation is still moving currentNum toward num.
        return currentNum != num
    }

    /**
     * Sets the number; when animated, suspends until the count animation has ended.
     */
    suspend fun animateNum(target: Float, animate: Boolean) {
        if (!animate) {
            animator?.cancel()
            num = target
            text = formatNumber(target)
            currentNum = num
        } else {
            // num is set before suspending so isNumChanging reports the count at once; cancelling
            // the previous animator also ends it, which resumes that animation's waiting caller.
            num = target
            suspendCoroutine<Unit> { cont ->
                animator?.cancel()
                val anim = createAnimator(target)
                anim.addListener(AnimationEndListener(cont))
                anim.start()
                animator = anim
            }
        }
    }

    suspend fun setNumSuspend(num: Int, animated: Boolean) {
        animateNum(num.toFloat(), animated)
    }

    fun setNum(num: Int) {
        animator?.cancel()
        this.num = num.toFloat()
        text = formatNumber(this.num)
        this.currentNum = this.num
    }

    init {

        val typedArray = context.obtainStyledAttributes(set, AttributeIds.NumberText)
        // Index 0 of the styled array is the abbreviation flag, true when the attribute is absent.
        abbreviate = typedArray.getBoolean(0, true)

        typedArray.recycle()
    }

    class AnimationEndListener(val cont: Continuation<Unit>) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            cont.resume(Unit)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    companion object {
        /**
         * With abbreviate on and a value of at least 1000, divides by the largest power of a
         * thousand and appends its suffix: 12345 gives log10 floor 4, base 1, 12.345 cut down to
         * 12.3, then "12.3k". Zero, negatives and values below 1000 never reach 3 (a NaN log
         * becomes 0) and fall through to numPattern.
         */
        fun format2(number: Float, abbreviate: Boolean, numPattern: String): String {
            if (abbreviate) {
                val value = number.toDouble()
                val suffix = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
                val numValue = Math.floor(Math.log10(value)).toInt()
                val base = numValue / 3
                if (numValue >= 3 && base < suffix.size) {
                    val df = DecimalFormat("##.#")
                    df.roundingMode = RoundingMode.DOWN
                    var divideNum = Math.pow(10.0, (base * 3).toDouble())
                    return df.format(value / divideNum) + suffix[base]
                }
            }
            return DecimalFormat(numPattern).format(number)
        }
    }
}
