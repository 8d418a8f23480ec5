package app.fennetia.sdk.dialog

import android.view.View
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.click.OneShotClickListener

/**
 * Dismisses the dialog and then asks its activity to navigate to the given page.
 */
class OpenMainActivityClickListener(private val dialog: GameCenterDialog, private val page: String) : OneShotClickListener() {
    override fun onAllowedClick(listeningView: View) {
        dialog.dismissWithAnimation()
        // If the dialog has no activity, the safe call skips navigation.
        dialog.activity?.navigateToPage(page)
    }
}
