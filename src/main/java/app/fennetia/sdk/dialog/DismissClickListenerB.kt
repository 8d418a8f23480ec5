/*
 * On a click allowed by the OneShotClickListener base, closes the dialog through
 * dismissWithAnimation.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

internal class DismissClickListenerB(private val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.dismissWithAnimation()
    }
}
