/*
 * Makes a text button whose look comes from one of four styles, each setting background, text
 * color and enabled state, with an optional left icon drawn at 24 dp square. XML attributes read
 * in init pick the icon and the style through the same property setters used at runtime.
 */
package app.fennetia.sdk.view

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.fennetia.sdk.GameManager
import app.member.center.jp.R
import app.res.AttributeIds

class GcButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    enum class Style(val backgroundRes: Int, val textColorRes: Int, val enabled: Boolean) {
        PRIMARY(R.drawable.shape_button_primary, R.color.text_tertiary, true),
        SECONDARY(R.drawable.shape_button_secondary, R.color.text_tertiary, true),
        NEGATIVE(R.drawable.shape_button_default_gray, R.color.grey_dark, true),
        DISABLED(R.drawable.shape_button_default_gray_pressed, R.color.grey_dark, false)
    }

    var style: Style = Style.PRIMARY
        set(value) {
            field = value
            // Padding is saved first because setting a background drawable can replace it with the
            // drawable's own padding.
            val left = paddingLeft
            val top = paddingTop
            val right = paddingRight
            val bottom = paddingBottom
            setBackgroundResource(value.backgroundRes)
            setTextColor(context.resources.getColor(value.textColorRes))
            isEnabled = value.enabled
            setPadding(left, top, right, bottom)
        }

    var drawableRes = 0
        set(value) {
            field = value
            var drawable: Drawable? = null
            try {
                drawable = ContextCompat.getDrawable(context, value)
            } catch (ignored: Resources.NotFoundException) { }
            setCompoundDrawables(drawable, null, null, null)
        }

    init {
        context.obtainStyledAttributes(attrs, AttributeIds.GcButton).run {
            for (i in 0 until indexCount) {
                // 0: 左側の画像リソース, 1: ボタンのスタイル
                when (val attrRes = getIndex(i)) {
                    0 -> drawableRes = getResourceId(attrRes, 0)
                    1 -> {
                        // Matches the stored integer to an ordinal, e.g. 3 gives DISABLED and 9
                        // falls back to PRIMARY.
                        style = Style.values().find { it.ordinal == getInt(attrRes, 0) } ?: Style.PRIMARY
                    }
                }
            }
            // Frees the TypedArray, so it must come after every read.
            recycle()
        }
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        listOf(left, top ,right, bottom).forEach {
            // Null slots are skipped; each other drawable gets 24 dp square bounds before the base
            // call.
            if (it == null) return@forEach
            it.setBounds(
                0,
                0,
                GameManager.dpToPx(context, 24),
                GameManager.dpToPx(context, 24),
            )
        }
        super.setCompoundDrawables(left, top, right, bottom)
    }
}
