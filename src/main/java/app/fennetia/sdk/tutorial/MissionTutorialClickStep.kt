package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import androidx.core.content.ContextCompat
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R

/**
 * Mission tutorial "click go" step: asks the user to press the play button and
 * play the target game. Removes the overlay and ends on [finish].
 */
class MissionTutorialClickStep(
    private val context: Context,
    private val activity: MainActivity,
) : TutorialStep {

    override val stepName: String = STEP_NAME

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, STEP_NAME)
        // With no mission bean set, an empty package name is passed on.
        val pkg = TutorialManager.missionBean?.packageName.orEmpty()
        val appName = GameManager.getAppName(activity, pkg)
        val msg = "プレイボタンをタップして、「%s」を一回プレイしてみて！！".format(appName)
        // Start does not end the step. It waits for finish.
        TutorialManager.showTalk(activity, msg, R.drawable.img_kenken_hi)
    }

    override fun finish() {
        // Base finish runs first, then the overlay is removed, then the step ends.
        super.finish()
        activity.removeOverlay()
        end()
    }

    companion object {
        const val STEP_NAME = "stepMissionTutorialClickGo"
    }
}
