/*
 * Marks the dialog's result negative and then dismisses it with animation, on clicks the
 * OneShotClickListener base lets through.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

internal class DialogHandleDismissListener(private val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.setResultNegative()
        dialog.dismissWithAnimation()
    }
}
