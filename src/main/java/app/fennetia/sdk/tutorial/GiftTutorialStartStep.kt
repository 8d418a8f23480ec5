/*
 * Runs the gift tutorial's opening step. It logs the step, refreshes the activity and resets its
 * dialog state, then, inside the activity's lifecycle coroutine, gives gems to a user who has none
 * before pointing them to the prize page. end() is called after that final message, or earlier if
 * the server grant fails.
 */
package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.member.center.jp.R
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Gift tutorial entry point. Grants gems when the user has none, then shows a
 * kenken message directing them to the gift page.
 */
class GiftTutorialStartStep(
    private val context: Context,
    private val activity: MainActivity,
) : TutorialStep {

    override val stepName: String = STEP_NAME

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, STEP_NAME)
        activity.refreshAll2()
        activity.dialogController.resetState()
        activity.lifecycleScope.launch {
            val tickets = AccountUtils.getGems2(context)
            // A zero or negative balance triggers the grant. Any positive balance goes straight to
            // the prize-page message.
            if (tickets <= 0) {
                activity.showKenkenMessage(
                    "宝石をプレゼントするので\nさっそく使ってみましょう",
                    R.drawable.img_kenken_hi,
                )
                // The server request, with 100 and 0, runs at the same time as the gain-gems
                // dialog. Its result is awaited only after the dialog closes.
                val result = async { GameManager.getGemsAndTicketsFromServer(activity, 100, 0) }
                DialogFactory.gainGemsDialog(activity, 100).awaitResult()

                // A false result skips the reward animation and the prize-page message: the user
                // sees a short error toast and the step ends.
                if (!result.await()) {
                    Toast.makeText(activity, R.string.oops, Toast.LENGTH_SHORT).show()
                    end()
                    return@launch
                }
                activity.animateCollectRewards(100).join()
            }
            activity.showKenkenMessage(
                "左下の賞品ページに行って、獲得した宝石で賞品に応募してみよう！",
                R.drawable.img_kenken_hi,
            )
            end()
        }
    }

    companion object {
        const val STEP_NAME = "stepGiftTutorialStart"
    }
}
