package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Spotlights the spin-coin target on the main screen for the House Tycoon
 * building tutorial. Ending the step flips `setHasFinishedBuildingTutorial`
 * to `true`; after a five minute delay the building-comparison dialog is
 * shown when allowed.
 */
class HouseTycoonSpotlightStep(
    private val context: Context,
    private val activity: MainActivity,
) : TutorialStep {

    override val stepName: String = "stepBuildingTutorialSpotlightHouseTycoon"

    override fun end() {
        // The flag is stored before the base end runs.
        AccountUtils.setHasFinishedBuildingTutorial(context, true)
        super.end()
        activity.lifecycleScope.launch {
            // 300000 ms is five minutes. The job runs in lifecycleScope, so it is cancelled if the
            // activity is destroyed first.
            delay(300000L)
            // Checked after the delay, because dialog rules may have changed by then.
            if (AccountUtils.canShowDialog(activity)) {
                DialogFactory.buildingComparisonDialog(activity).awaitResult()
            }
        }
    }

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)
        activity.lifecycleScope.launch {
            activity.openMainFragment(0)
            val target = activity.findSpinCoinTarget()
            // True unless the experiment value is 1 and main island version 1 is inactive.
            val second = AccountUtils.getGcToHtExpV2(activity) != 1 || AccountUtils.isMainIslandVersion1Active(activity)
            // With no target the spotlight is skipped, but the overlay is still removed and the
            // step still ends.
            target?.runStep(
                second = second,
            )
            activity.removeOverlay()
            end()
        }
    }

    companion object {
        const val STEP_NAME = "stepBuildingTutorialSpotlightHouseTycoon"
    }
}
