package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import androidx.core.content.ContextCompat
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R

/**
 * Building-tutorial entry point. Opens the tab and shows the kenken message
 * prompting the user to build; the copy depends on
 * `AccountUtils.hasSpinCoinGame(context)`.
 */
class BuildingTutorialStartStep(
    private val context: Context,
    private val activity: MainActivity,
) : TutorialStep {

    override val stepName: String = STEP_NAME

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, STEP_NAME)
        activity.openTab()
        // With the spin-coin game the copy points at the building, otherwise at the hammer button.
        val copy = if (AccountUtils.hasSpinCoinGame(context)) {
            "今すぐ建物をタップし、建物を建てて当選確率を上げよう！"
        } else {
            "今すぐハンマーボタンをタップし、建物を建てて当選確率を上げよう！"
        }
        // Start never ends the step. It ends only through finish.
        TutorialManager.showTalk(
            activity,
            copy,
            R.drawable.img_kenken_happy,
        )
    }

    /** Ends the step directly. */
    override fun finish() {
        // The base finish is not called here, unlike in the other step overrides.
        end()
    }

    companion object {
        const val STEP_NAME = "stepBuildingTutorialStart"
    }
}
