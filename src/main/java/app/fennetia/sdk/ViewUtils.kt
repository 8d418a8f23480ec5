package app.fennetia.sdk

import android.view.View

/**
 * Click wiring of the dialogs, mail list and game center: the same as DateFormatter's.
 */
object ViewUtils {
    fun setOnClick(view: View?, action: () -> Unit) = DateFormatter.setClickAction(view, action)

    fun setOnClickAction(view: View?, action: () -> Unit) = DateFormatter.setClickAction(view, action)

    fun bindClick(view: View?, listener: View.OnClickListener) = DateFormatter.setImageClickAction(view, listener)

    fun bindImageClick(view: View?, listener: View.OnClickListener) = DateFormatter.setImageClickAction(view, listener)
}
