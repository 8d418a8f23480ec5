/*
 * Shows an image that reacts only to touches on cells enabled in a 10 by 10 mask string, and then
 * either shrinks slightly or blinks, depending on mode. onTouchEvent accepts a press only when
 * getHotspotIndex maps it to a '1' in validString. interactiveTrigger then starts the feedback,
 * and restoreState undoes it on release or cancel. The press coordinates and the last click time
 * are kept between events, so a release fires performClick at most once per second.
 */
package app.fennetia.sdk.mainisle

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.math.MathUtils

class HotspotImageView(
    context: Context,
    /** 100比特的有效掩码。例如 mask: 001...000... */
    private val validString: String,
    /** 0: 按下缩小，抬起恢复；1: 开始闪动，抬起恢复。*/
    private val mode: Int,
)
    : AppCompatImageView(context) {
    companion object Mode

    /**
     * 恢复状态
     * [mode]: 0: 按下缩小，抬起恢复；1: 开始闪动，抬起恢复。
     */
    private fun restoreState(mode: Int) {
        when (mode) {
            0 -> {
                // 松开纵横比例恢复
                scaleAnimate(1f, 1f)
            }
            1 -> {
                // 移除闪烁动画
                startBlinkAnimate(false)
            }
        }
    }

    /**
     * 纵横比例动画
     * [scaleX]: 0为全缩小，1为没变化，X方向的比例
     * [scaleY]: 0为全缩小，1为没变化，Y方向的比例
     */
    private fun scaleAnimate(scaleX: Float, scaleY: Float) {
        // Both axes animate together from their current scale to the target over 50 ms, so a
        // release during a shrink reverses from wherever the shrink had reached.
        val xAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleX", scaleX)
        val yAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleY", scaleY)
        val animatorSet = AnimatorSet()
        xAnimator.duration = 50
        yAnimator.duration = 50
        animatorSet.play(xAnimator).with(yAnimator)
        animatorSet.start()
    }

    /**
     * 闪烁动画
     * [beginOrEnd]: true：开始动画；false：关闭动画
     */
    private fun startBlinkAnimate(beginOrEnd: Boolean) {
        // Stopping sets alpha to 0 and cancels the view's current animation, then returns without
        // building a new one.
        if (!beginOrEnd) {
            try {
                alpha = 0f
                animation.cancel()
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The blink fades from opaque to transparent in 400 ms and reverses without end, so one
        // full on-off cycle takes 800 ms.
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.duration = 400
        startAnimation(alphaAnimation)
    }

    /**
     * 主动触发交互
     * [mode]: 0: 按下缩小，抬起恢复；1: 开始闪动，抬起恢复。
     */
    private fun interactiveTrigger(mode: Int) {
        when (mode) {
            0 -> {
                scaleAnimate(0.9f, 0.9f)
            }
            1 -> {
                startBlinkAnimate(true)
            }
        }
    }

    // 存储手指触摸的坐标
    private var downX = 0f
    private var downY = 0f
    private var lastClickTime: Long = 0 // 最后点击时间

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val viewWidth = width
        val viewHeight = height
        val index = getHotspotIndex(event.x, event.y, viewWidth, viewHeight)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false for a press outside an enabled cell means this view gets no
                // further events from that gesture.
                if (index < 0 || index >= validString.length || validString[index] != '1') {
                    return false
                }
                // 开始播放动画前要主动将透明度回复
                if (mode == 1) {
                    alpha = 1f
                }
                interactiveTrigger(mode)
                downX = event.x
                downY = event.y
                return true
            }
            MotionEvent.ACTION_MOVE -> return super.onTouchEvent(event)
            MotionEvent.ACTION_CANCEL -> restoreState(mode)
            MotionEvent.ACTION_UP -> {
                restoreState(mode)
                // A click fires when the finger lifts within 25 pixels of where it went down or
                // over an enabled cell, and only if at least 1000 ms have passed since the last
                // click fired.
                if ((MathUtils.dist(event.x, event.y, downX, downY) < 25 ||
                        index >= 0 &&
                        index < validString.length &&
                        validString[index] == '1') &&
                    SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime()
                    performClick()
                }
            }
            else -> {}
        }
        return super.onTouchEvent(event)
    }

    /**
     * 获取触摸区域的索引
     */
    private fun getHotspotIndex(
        x: Float,
        y: Float,
        width: Int,
        height: Int,
    ): Int {
        if (x < 0 || y < 0 || x > width || y > height) {
            return -1
        }
        // The view is split into a 10 by 10 grid numbered row by row. For example, on a 200 by 300
        // view a touch at (45, 160) gives column 2, row 5 and index 52.
        val hotspotCount = 10
        val xIndex = (x * hotspotCount / width).toInt()
        val yIndex = (y * hotspotCount / height).toInt()
        return xIndex + yIndex * 10
    }
}
