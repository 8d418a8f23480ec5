/*
 * Dismisses the dialog first, then shows a thank-you card dialog built from the account's title
 * list.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.OneShotClickListener

internal class ShowThankYouCardClickListener(private val dialog: GameCenterDialog, private val context: Context) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.dismissWithAnimation()
        // If the team collaboration, its thank-you card or the title list is null, only the
        // dismissal happens.
        AccountUtils.getTeamCollaboration(context)?.thankYouCard?.titleList?.let {
            DialogFactory.createThankYouCardDialog(context, it).show()
        }
    }
}
