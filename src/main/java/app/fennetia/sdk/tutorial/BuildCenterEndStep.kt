/*
 * Closes the build-center tutorial. Start records the step, refreshes statuses, shows the
 * slot-open-end dialog and advances at once. onStepEnd stores the finished marker before the base
 * handling runs.
 */
package app.fennetia.sdk.tutorial

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents

internal class BuildCenterEndStep(
    private val context: Context
) : TutorialManager.TutorialStep {

    override val stepName get() = "stepBuildCenterEnd"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)
        // This cast throws if the context is not a MainActivity.
        with(context as MainActivity) {
            updateAllStatuses()
            getDialogController().showSlotOpenEndDialog()
        }
        nextStep()
    }

    override fun onStepEnd() {
        AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
        super.onStepEnd()
    }

}
