/*
 * Dismisses the dialog with its animation when OneShotClickListener lets the click through.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

class NicknameCancelClickListener(private val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(listeningView: View) {
        dialog.dismissWithAnimation()
    }
}
