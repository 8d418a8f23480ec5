/*
 * Dismisses the dialog with animation on clicks that get through the DebouncedClickListener base's
 * onDebouncedClick.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.DebouncedClickListener

internal class DismissClickListenerD(private val dialog: GameCenterDialog) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        dialog.dismissWithAnimation()
    }
}
