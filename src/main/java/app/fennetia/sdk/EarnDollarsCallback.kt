/*
 * Handles the result of earning dollars. On success it stores the new dollar count and updates the
 * main screen's badge and reward display.
 */
package app.fennetia.sdk

import android.content.Context
import android.util.Log
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.EarnDollarsResult

internal class EarnDollarsCallback(
    private val context : Context
) : (EarnDollarsResult) -> Unit {
    override fun invoke(result: EarnDollarsResult) {
        Log.d("devTesting", "status = "+result.status);
        if (result.status == "SUCCESS") {
            AccountUtils.setGiveawaysDollar(context, result.dollarNum)
            // The context must be a MainActivity, or this cast throws.
            val activity = context as MainActivity
            // The badge is refreshed only after the new count has been stored.
            activity.refreshDollarsBadge(true)
            activity.showRewardTicket(20)
        }
    }

}
