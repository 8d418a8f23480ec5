package iaa.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Transforms an image so that its top corners are rounded, inset by a margin.
 *
 * @param radius   The radius of the top corners in the newly transformed image.
 * @param margin   Margin in the newly transformed image
 */
internal class RoundedTransformation(private val radius: Int, private val margin: Int) : Transformation {
    private val diameter = radius * 2

    private fun drawWithMargin(canvas: Canvas, paint: Paint, width: Float, height: Float) {
        drawRoundedShape(canvas, paint, width - margin, height - margin)
    }

    /**
     * The second rectangle starts at the corner centres, so it hides the bottom rounded corners
     * and only the top ones stay round. With radius 10, margin 4 and a 100x80 source, the two
     * rectangles are (4,4,96,24) and (4,14,96,76).
     */
    private fun drawRoundedShape(
        canvas: Canvas,
        paint: Paint,
        right: Float,
        bottom: Float,
    ) {
        // Draw rounded top rectangle
        var rect = RectF(
            margin.toFloat(), margin.toFloat(),
            right, (margin + diameter).toFloat(),
        )
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        // Draw plain rectangle below the rounded top to fill the rest
        rect = RectF(
            margin.toFloat(), (margin + radius).toFloat(),
            right, bottom,
        )
        canvas.drawRect(rect, paint)
    }

    override fun transform(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        // The output matches the source size, so the clamped shader maps pixels one to one, and
        // the margin stays transparent.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        drawWithMargin(canvas, paint, width.toFloat(), height.toFloat())
        // Picasso expects a transformation that returns a new bitmap to recycle the source.
        source.recycle()
        return output
    }

    /**
     * Picasso uses this key to cache transformed images, so it carries every parameter that
     * changes the output.
     */
    override fun key(): String {
        return (
            "RoundedTransformation(" +
                "radius=" + radius +
                ", margin=" + margin +
                ", diameter=" + diameter +
                ", cornerType=TOP)"
            )
    }
}
