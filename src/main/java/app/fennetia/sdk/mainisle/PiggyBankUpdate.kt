/*
 * Runs the piggy-bank dialog sequence. While the rule dialog's shown-count is below one, that
 * dialog comes first. The main dialog then opens with the bank's amounts, end time and status. A
 * positive result starts the activity's collect-dollars animation.
 */
package app.fennetia.sdk.mainisle

import android.widget.ImageView
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.piggybank.PiggyBankDialog
import app.fennetia.sdk.results.PiggyBank

/** 首頁金錢豬更新 */
internal suspend fun piggyBankUpdate(view: ImageView, bank: PiggyBank, fragment: MainIsleFragment) {
    val context = (view).context
    if (AccountUtils.getPiggyBankRuleDialogTimes(context) < 1) {
        DialogFactory.createPiggyBankRuleDialog(context, bank.dollarLimit).awaitResult()
    }

    PiggyBankDialog(
        context,
        bank.dollar,
        bank.dollarLimit,
        bank.endTime,
        bank.status
    ).awaitResult().let {
        // Any other result leaves the dollars untouched here.
        if (it == GameCenterDialog.ResultType.POSITIVE.value) {
            getMActivityOf(fragment)?.animateCollectAndUpdateDollars(20, true)
        }
    }
}
