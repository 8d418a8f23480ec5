/*
 * Clears any earlier spotlight and spotlights the build button target. On completion it clicks the
 * real build button on the user's behalf, removes the overlay and calls onEnter.
 */
package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import android.view.View
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R

/** 建設ボタンスポットライト表示 */
class BuildingSpotlightBuildButtonStep(
    private val context: Context,
    private val activity: MainActivity
) : TutorialStep {
    override val stepName = "stepBuildingTutorialSpotlightBuildButton"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)

        activity.clearSpotlight()
        activity.spotlightTarget(7, 0, 150f)
    }

    override fun onComplete() {
        super.onComplete()
        // If context is not a MainActivity, this returns without removing the overlay or calling
        // onEnter.
        val mainActivity = context as? MainActivity ?: return
        val dialogView = mainActivity.buildFragment.getView()
        // If the fragment has no view or no uiBuildButton, no click happens, but the step still
        // continues.
        dialogView?.findViewById<View>(R.id.uiBuildButton)?.performClick()
        mainActivity.removeOverlay()
        onEnter()
    }
}
