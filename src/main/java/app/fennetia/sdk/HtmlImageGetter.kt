/*
 * Fetches each image URL from HTML text synchronously through Picasso, uses a grey color resource
 * instead when loading throws IOException, then sizes the image to a fixed width.
 */
package app.fennetia.sdk

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import app.member.center.jp.R
import com.squareup.picasso.Picasso
import java.io.IOException

class HtmlImageGetter(private val resources: Resources, private val targetWidth: Int) :
    Html.ImageGetter {
    override fun getDrawable(url: String): Drawable {

        val drawable: Drawable = try {
            BitmapDrawable(resources, Picasso.get().load(url).get())
        } catch (ex: IOException) {
            resources.getDrawable(R.color.grey)
        }

        val ratio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
        // Height is derived from the width-to-height ratio, so a 400x200 image with targetWidth
        // 300 gets bounds 300x150.
        drawable.setBounds(0, 0, targetWidth, (targetWidth / ratio).toInt())

        return drawable

    }


}
