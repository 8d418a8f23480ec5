/*
 * Spotlights one fixed gift item and then opens the gift list, inside the activity's lifecycle
 * coroutine. If animateGiftItem returns null, the step ends at once with no spotlight or list.
 * onComplete stores "gift_tutorial_end" as the last tutorial step name.
 */
package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import kotlinx.coroutines.launch

/**
 * Newbie-gift spotlight. Spotlights the gift with id 4304 and then opens the
 * gift list; ends right away when that gift cannot be spotlighted.
 */
class NewbieGiftSpotlightStep(private val activity: MainActivity) : TutorialStep {

    override val stepName: String = "stepGiftTutorialSpotlightNewbieGift"

    override fun onComplete() {
        AccountUtils.setLastTutorialStepName(activity, "gift_tutorial_end")
    }

    /**
     * end() runs after the default skip handling, so a skipped step is closed as well.
     */
    override fun skip() {
        super.skip()
        end()
    }

    override fun start() {
        val hardcodedGiftId = 4304
        AnalyticsEvents.trackTutorialStep(activity, stepName)
        activity.lifecycleScope.launch {
            val overlay = activity.animateGiftItem(hardcodedGiftId) ?: run {
                end()
                return@launch
            }
            overlay.runStep()
            activity.openGiftList { }
        }
    }

    companion object {
        const val STEP_NAME = "stepGiftTutorialSpotlightNewbieGift"
    }
}
