/*
 * Opens the lottery information screen.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory

/**
 * A loading dialog is handed to getLotteryInfo as its show and dismiss actions. The info dialog is
 * then built from whatever lottery info AccountUtils holds at that point, shown, and an analytics
 * event is logged.
 */
internal suspend fun openLotteryInfo(context: Context, giveawaysDollar: Int) {
    val loadingDialog = DialogFactory.createLoadingDialog(context)
    FenneTiaSdk.getLotteryInfo(context,giveawaysDollar,
        ShowLotteryDialogAction(loadingDialog)
        ,DismissDialogAction(loadingDialog)
    )

    val lotteryInfoDialog = DialogFactory.createLotteryInfoDialog(context, AccountUtils.getLotteryInfo(context))
    lotteryInfoDialog.show()

    AnalyticsEvents.logEvent(context,"lottery_info_open")
}
