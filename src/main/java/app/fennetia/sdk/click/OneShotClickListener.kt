/*
 * Lets only the first click reach onAllowedClick and ignores later clicks until reset is called.
 */
package app.fennetia.sdk.click

import android.view.View

abstract class OneShotClickListener : View.OnClickListener {

    private var enabled = true

    fun reset() {
        enabled = true
    }

    override fun onClick(view: View) {
        if (enabled) {
            enabled = false // disable-ing subsequent click
            onAllowedClick(view)
        }
    }

    abstract fun onAllowedClick(view: View)
}
