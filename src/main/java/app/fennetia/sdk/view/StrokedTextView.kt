package app.fennetia.sdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.res.AttributeIds
import kotlin.math.max

class StrokedTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    // Color of text outline
    var strokeColor = 0

    // Width of text outline
    var strokeWidth = 0f
        set(value) {
            // get the maximum shadow radius, this might be set already via default shadow
            val maxRadius = max(shadowRadius, value)

            // call shadow layer
            setShadowLayer(maxRadius, 0f, 0f, shadowColor)

            field = value;
        }

    init {
        // load default attributes
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, AttributeIds.StrokedTextView).run {
                strokeColor = getColor(0, currentTextColor)
                // The setter runs here too, so the shadow radius is raised to the loaded width.
                strokeWidth = getDimension(1, strokeWidth)

                recycle()
            }
        } else {
            // With no attributes, the outline matches the text color.
            strokeColor = currentTextColor
        }
    }

    override fun getCompoundPaddingLeft(): Int {
        // Reserves at least the stroke width as horizontal padding so the outline is not clipped
        // at the edges.
        return max(super.getCompoundPaddingLeft(), strokeWidth.toInt())
    }

    override fun getCompoundPaddingRight(): Int {
        return max(super.getCompoundPaddingRight(), strokeWidth.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth > 0) {
            val textColor = currentTextColor

            // 1. Draw text stroke only
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth

            // set color of primary text to draw - stroke
            setTextColor(strokeColor)

            // The stroke is drawn first so the fill pass lies on top and covers the inner half of
            // the outline.
            super.onDraw(canvas)

            // 2. Draw original text using shadow layer
            paint.style = Paint.Style.FILL
            // Restore the color before the fill pass, or the fill would use the stroke color.
            setTextColor(textColor)
            super.onDraw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }
}
