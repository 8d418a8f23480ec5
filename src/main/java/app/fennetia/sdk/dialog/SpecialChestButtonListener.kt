/*
 * Each debounced click builds and shows a new single-item description dialog for the fixed label
 * "特別チケット".
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import app.fennetia.sdk.click.DebouncedClickListener

class SpecialChestButtonListener(val context: Context) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        val dialog = DialogFactory.createSingleItemDescriptionDialog(
            context,
            "特別チケット",
        )
        dialog.show()
    }
}
