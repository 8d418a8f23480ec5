/*
 * Click listener that dismisses the dialog with animation, acting only on clicks that
 * OneShotClickListener allows.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

class DismissButtonListener2(private val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.dismissWithAnimation()
    }
}
