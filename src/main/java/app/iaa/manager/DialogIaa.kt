/*
 * Base for dialogs that subclasses show from a ShowRequest. isShowing reads the shared dialog
 * field and dismissSafely clears it, so show must set that field for dismissal to reach the
 * dialog.
 */
package app.iaa.manager

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import app.iaa.LinkManager.LinkWebClient

abstract class DialogIaa {

    protected var dialog: Dialog? = null

    abstract fun show(context: Context, request: ShowRequest)

    fun dismissSafely() {
        try {
            if (isShowing) {
                // Unwraps one ContextWrapper level. When the base is an Activity, the dismiss is
                // skipped once that activity is finishing or destroyed.
                val baseContext = (dialog?.context as? ContextWrapper)?.baseContext
                if (baseContext is Activity) {
                    if (IaaUtils.isActivityAlive(baseContext)) {
                        dialog?.dismiss()
                    }
                } else {
                    dialog?.dismiss()
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The field is cleared even when dismiss throws or is skipped, so a second call does
            // nothing.
            dialog = null
        }
    }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    class ShowRequest(
        val callback: LinkWebClient?,
        val fewIaa: Boolean
    )

    interface Loader {
        fun load(context: Context, prefs: SharedPreferences)
    }
}
