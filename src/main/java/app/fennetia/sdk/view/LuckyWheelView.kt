package app.fennetia.sdk.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * The lucky wheel: one slice per item (its colour, icon and amount text), the pointer at the top.
 * spinToIndex turns the wheel until the slice at the given index stands under the pointer.
 */
class LuckyWheelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    data class WheelItem(val backgroundColor: Int, val icon: Bitmap?, val text: String, val textColor: Int)

    private var items: List<WheelItem> = emptyList()
    private var wheelBackground = 0
    private var imagePadding = 0
    private var spinning = false
    private var wheelRotation = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setWheelItems(items: List<WheelItem>) { this.items = items; invalidate() }
    fun setWheelBackgroundWheel(color: Int) { wheelBackground = color; invalidate() }
    fun setItemsImagePadding(padding: Int) { imagePadding = padding; invalidate() }
    fun isSpinning() = spinning

    /** Marks a spin as started before its result is known (the buttons read isSpinning). */
    fun prepareSpin() { spinning = true }

    /** Ends a spin that got no result, leaving the wheel where it stands. */
    fun resetSpin() { spinning = false }

    fun spinToIndex(index: Int, onEnd: () -> Unit) {
        spinning = true
        val sweep = 360f / items.size.coerceAtLeast(1)
        // Five full turns, then the slice centre at the top.
        val target = wheelRotation - wheelRotation % 360f + 5 * 360f + (360f - (index * sweep + sweep / 2)) % 360f
        ValueAnimator.ofFloat(wheelRotation, target).apply {
            duration = 4000
            interpolator = DecelerateInterpolator()
            addUpdateListener { wheelRotation = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    spinning = false
                    onEnd()
                }
            })
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        val cx = width / 2f
        val cy = height / 2f
        rect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2)
        paint.color = wheelBackground
        canvas.drawOval(rect, paint)
        if (items.isEmpty()) return
        val sweep = 360f / items.size
        canvas.save()
        canvas.rotate(wheelRotation, cx, cy)
        items.forEachIndexed { i, item ->
            // Slice i spans from i * sweep, measured clockwise from the top.
            paint.color = item.backgroundColor
            canvas.drawArc(rect, -90f + i * sweep, sweep, true, paint)
            canvas.save()
            canvas.rotate(i * sweep + sweep / 2, cx, cy)
            item.icon?.let {
                val iconSize = size / 8
                val top = cy - size / 2 + imagePadding + size / 8
                canvas.drawBitmap(it, null, RectF(cx - iconSize / 2, top, cx + iconSize / 2, top + iconSize), null)
            }
            paint.color = item.textColor
            paint.textSize = size / 16
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(item.text, cx, cy - size / 2 + imagePadding + size / 10, paint)
            canvas.restore()
        }
        canvas.restore()
    }
}
