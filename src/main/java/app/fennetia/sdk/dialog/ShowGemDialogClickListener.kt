/*
 * On each debounced click, builds and shows a new single-item description dialog for a fixed item
 * name.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import app.fennetia.sdk.click.DebouncedClickListener

internal class ShowGemDialogClickListener(private val context: Context) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        DialogFactory.createSingleItemDescriptionDialog(context, "宝石").show()
    }
}
