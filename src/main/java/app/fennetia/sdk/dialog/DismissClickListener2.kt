/*
 * Click listener that dismisses the dialog with animation, acting only on the clicks that pass
 * DebouncedClickListener's filtering.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.DebouncedClickListener

class DismissClickListener2(private val dialog: GameCenterDialog) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        dialog.dismissWithAnimation()
    }
}
