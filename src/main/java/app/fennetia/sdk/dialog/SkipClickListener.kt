package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.click.OneShotClickListener

/**
 * Dismisses the dialog with animation when the base listener lets the click through.
 */
class SkipClickListener(private val dialog: GameCenterDialog) : OneShotClickListener() {
    override fun onAllowedClick(listeningView: View) {
        dialog.dismissWithAnimation()
    }
}
