/*
 * Handles the result of an account login. On success it updates the stored login state and then
 * tells every GameManager listener to reset its session. On failure it shows either an
 * announcement dialog or an error dialog.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.results.AccountLoginResult

internal class AccountLoginCallback(
    private val context : Context
) : (AccountLoginResult) -> Unit {
    override fun invoke(accountLoginResult: AccountLoginResult) {
        // Only the exact status "SUCCESS" counts as a login; any other status, null included,
        // takes the failure branch.
        if (accountLoginResult.status == "SUCCESS") {
            GameManager.logDebug("login success")
            // The count, the login result and the logged-in flag are all set before the listeners
            // run, so listeners read the new state.
            AccountUtils.addLoginCount(context, 1)
            AccountUtils.applyLoginResult(context, accountLoginResult)
            GameManager.setLoggedIn(true)
            for (listener in GameManager.listeners) {
                listener.onSessionReset()
            }
        } else {
            // While the rating promo is active, the announcement dialog replaces the error dialog,
            // and the failure is not logged.
            if (AccountUtils.isRatingPromoActive(context)) {
                val announcementDialog = DialogFactory.createAnnouncementDialog(context)
                announcementDialog.show()
            } else {
                GameManager.logDebug("login failed, status(" + accountLoginResult.status + "), exception("+accountLoginResult.exception+")")
                GameManager.showErrorDialog(context, accountLoginResult.exception)
            }
        }
    }

}
