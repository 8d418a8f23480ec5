/*
 * Walks the user to one ticket gift, chosen by index, inside a coroutine tied to the activity's
 * lifecycle. It opens the gift screen, talks about the gift and spotlights it once scrolling ends.
 * It then teaches entering one ticket or advances, and a dismissed dialog also advances.
 */
package app.fennetia.sdk.tutorial

import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class EnterGiftTicketsStep(
    private val activity: MainActivity,
    private val index: Int
) : TutorialManager.TutorialStep {

    override val stepName get() = "stepGiftTutorialEnterTickets"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(activity, stepName)
        activity.lifecycleScope.launch {
            activity.openGiftFragment()
            // Only ticket gifts outside category 2 are indexed. If the list is null or has no
            // entry at index, the step advances and the coroutine returns early.
            val gift = AccountUtils.getHotGiftList(activity)
                ?.filter { it.isTicketGift && it.giftCategory != 2 }
                ?.getOrNull(index) ?: run { nextStep(); return@launch }
            // Index 0 and 1 get their own lines, and any other index, such as 5, uses talks_4.
            val stringId = when (index) {
                0 -> R.string.enter_gems_multiple_times_kenken_talks_2
                1 -> R.string.enter_gems_multiple_times_kenken_talks_3
                else -> R.string.enter_gems_multiple_times_kenken_talks_4
            }
            activity.refreshGiftItem(gift.id)
            // The scroll wait starts before showTalk so both overlap, and join holds the spotlight
            // until scrolling is done.
            val job = async { SpotlightStepRunner.WaitScrollingCoroutine() }
            activity.showTalk(activity.getString(stringId, gift.name), R.drawable.img_kenken_hi)
            job.join()
            activity.animateGiftItem(gift.id)?.let { view ->
                view.runSpotlight(false)
            }
            activity.removeOverlay()
            // With zero tickets there is nothing to enter, so the step advances instead.
            if (AccountUtils.getTickets(activity) >= 1) {
                activity.teachEnterGift(gift.id, 1)
            } else {
                nextStep()
            }
        }
    }

    override fun onDialogDismissed() {
        nextStep()
    }

}
