/*
 * Dismisses the dialog with its animation when DebouncedClickListener passes the click on.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.DebouncedClickListener

class CancelClickListener2(private val dialog: GameCenterDialog) : DebouncedClickListener() {
    override fun onDebouncedClick(listeningView: View) {
        dialog.dismissWithAnimation()
    }
}
