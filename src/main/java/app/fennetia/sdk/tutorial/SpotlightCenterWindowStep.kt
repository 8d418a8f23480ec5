/*
 * Resets any earlier spotlight and then spotlights a center window. A click on it clicks the
 * slot-open-end dialog's layout and removes the overlay. The spotlight's end advances the
 * tutorial.
 */
package app.fennetia.sdk.tutorial

import android.content.Context
import android.widget.LinearLayout
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R

internal class SpotlightCenterWindowStep(
    private val context: Context
) : TutorialManager.TutorialStep {

    override val stepName get() = "stepBuildCenterSpotlightCenterWindow"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)
        (context as MainActivity).apply {
            resetSpotlight()
            showSpotlight(2, 0, 150f)
        }
    }

    override fun onSpotlightClick() {
        super.onSpotlightClick()
        (context as? MainActivity)?.let {
            it.getDialogController().findViewById<LinearLayout>(R.id.linear_layout_slot_open_end_dialog)
                ?.performClick()
            it.removeOverlay()
        }
    }

    override fun onSpotlightEnd() {
        nextStep()
    }

}
