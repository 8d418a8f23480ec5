/*
 * Spotlights the gift tab target. When the user completes it, the step opens the gift screen,
 * removes the overlay and calls onEnter.
 */
package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents

class GiftSpotlightGiftTabStep(private val context: Context) : TutorialStep {
    override val stepName = "stepGiftTutorialSpotlightGiftTab"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)
        val mainActivity = context as MainActivity
        mainActivity.spotlightTarget(0, 0, 150f)
    }

    override fun onComplete() {
        super.onComplete()
        // Like start, this relies on context being a MainActivity. The unchecked cast throws
        // otherwise.
        val mainActivity = context as MainActivity
        mainActivity.openGiftFragment()
        mainActivity.removeOverlay()
        onEnter()
    }
}
