/*
 * On an allowed click, marks the dialog's result as positive and then dismisses it.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

class SaveMissionListener(val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.setResultPositive()
        dialog.dismissWithAnimation()
    }
}
