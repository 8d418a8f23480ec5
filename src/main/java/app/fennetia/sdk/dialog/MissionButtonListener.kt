/*
 * On an allowed click, stores "mission" as the dialog's result value before dismissing, so the
 * result is already set when dismissal runs.
 */
package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

class MissionButtonListener(val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.setResultValue("mission")
        dialog.dismissWithAnimation()
    }
}
