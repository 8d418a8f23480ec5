/*
 * Dismisses the dialog with its animation on each click that the OneShotClickListener base allows
 * through.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

internal class DismissClickListener(private val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.dismissWithAnimation()
    }
}
