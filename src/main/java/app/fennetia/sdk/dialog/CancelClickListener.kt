/*
 * Cancels the dialog through its cancel() call when a click passes the DebouncedClickListener
 * base.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.DebouncedClickListener

internal class CancelClickListener(private val dialog: GameCenterDialog) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        dialog.cancel()
    }
}
