/*
 * Click listener that dismisses the dialog with animation, acting only on the clicks that its
 * OneShotClickListener base lets through.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

class DismissButtonListener(val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.dismissWithAnimation()
    }
}
