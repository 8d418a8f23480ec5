/*
 * Grants three tickets during the gift tutorial. After two talk lines, it requests tickets from
 * the server while the special ticket dialog is open. It then animates the collected tickets or
 * shows an error toast, and advances either way.
 */
package app.fennetia.sdk.tutorial

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.member.center.jp.R
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class GetGiftTicketsStep(
    private val activity: MainActivity
) : TutorialManager.TutorialStep {

    override val stepName get() = "stepGiftTutorialGetTickets"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(activity, stepName)
        activity.lifecycleScope.launch {
            activity.openGiftFragment()
            activity.showTalk(
                activity.getString(R.string.enter_gems_multiple_times_kenken_talks_0),
                R.drawable.img_kenken_hi
            )
            activity.showTalk(
                activity.getString(R.string.enter_gems_multiple_times_kenken_talks_1),
                R.drawable.img_kenken_blink
            )
            // The request runs concurrently with the dialog. awaitResult suspends until the dialog
            // closes, and only then is the request's boolean result awaited.
            val job = async { GameManager.getGemsAndTicketsFromServer(activity, 0, 3) }
            DialogFactory.createSpecialTicketDialog(activity).awaitResult()
            if (job.await()) {
                activity.animateCollectAndUpdateTickets(3)
            } else {
                Toast.makeText(activity, R.string.oops, Toast.LENGTH_SHORT).show()
            }
            // Reached after both success and failure, so a failed request does not stall the
            // tutorial.
            nextStep()
        }
    }

}
