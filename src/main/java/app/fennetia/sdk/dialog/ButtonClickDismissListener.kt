/*
 * Click listener that marks the dialog's result as positive and then calls dismissWithAnimation on
 * it.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

class ButtonClickDismissListener(
    private val dialog: GameCenterDialog,
) : OneShotClickListener() {

    override fun onAllowedClick(v: View) {
        // The result is set before the dismiss call.
        dialog.setResultPositive()
        dialog.dismissWithAnimation()
    }
}
