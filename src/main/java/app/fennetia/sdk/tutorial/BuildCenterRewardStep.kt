/*
 * Shows the build reward dialog, and advances the tutorial only when that dialog is dismissed,
 * since start itself returns without advancing.
 */
package app.fennetia.sdk.tutorial

import android.content.Context
import app.fennetia.sdk.dialog.DialogFactory

internal class BuildCenterRewardStep(
    private val context: Context
) : TutorialManager.TutorialStep {

    override val stepName get() = "stepBuildCenterGetBuildReward"

    override fun start() {
        DialogFactory.createBuildRewardDialog(context).show()
    }

    override fun onDialogDismissed() {
        nextStep()
    }

}
