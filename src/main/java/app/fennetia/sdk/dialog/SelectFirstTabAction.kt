/*
 * Switches the two-tab layout under view to its first tab by flipping both titles' selected state
 * and which content pane is shown. Every listed id must exist under view.
 */
package app.fennetia.sdk.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.res.AppResourceIds

/**
 * It is the exact mirror of SelectSecondTabAction, and both look the views up again on each call.
 */
internal class SelectFirstTabAction(private val view: View) : () -> Unit {
    override fun invoke() {
        view.findViewById<TextView>(AppResourceIds.secondTabTitle).isSelected = false
        view.findViewById<TextView>(AppResourceIds.firstTabTitle).isSelected = true
        view.findViewById<LinearLayout>(AppResourceIds.secondTabContent).visibility = View.GONE
        view.findViewById<LinearLayout>(AppResourceIds.firstTabContent).visibility = View.VISIBLE
    }
}
