package app.fennetia.sdk

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * Marquee text view with forced-focused overrides so scrolling works without real
 * window focus.
 */
class MarqueeTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    private val items = mutableListOf<String>()
    /**
     * Eleven spaces keep neighbouring items apart while scrolling.
     */
    private val separator = " ".repeat(11)

    fun addItem(item: String?) {
        // Null items are dropped rather than joined in.
        item?.let { items.add(it) }
    }

    // TextView has hidden startMarquee/stopMarquee of its own; at run time these replace them.
    public override fun startMarquee() {
        // Shuffles in place, so every start shows a new order; refreshText keeps the current one.
        items.shuffle()
        refreshText()
        ellipsize = TextUtils.TruncateAt.MARQUEE
    }

    public override fun stopMarquee() {
        ellipsize = null
    }

    fun refreshText() {
        // An empty list gives empty text.
        text = items.joinToString(separator)
    }

    /**
     * TextView scrolls a marquee only while focused, so this always reports focus.
     */
    override fun isFocused(): Boolean = true

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Loss of focus never reaches super, so the marquee keeps running.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Window focus loss is swallowed for the same reason.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus)
        }
    }
}
