/*
 * Public entry point that starts the SDK for an activity and builds its web view. launch runs
 * three steps in order: record the first run, register if needed, then queue the config request.
 */
package app.ads.bridge

import android.app.Activity
import app.iaa.LinkManager
import app.referrer.fetch.RegisterManager

object IaaLauncher {
    fun launch(activity: Activity, showDialog: Boolean, logEvent: Boolean, callback: LinkManager.LinkCallbacks?) {
        FirstRunTracker.recordFirstRun(activity)
        RegisterManager.registerIfNeeded(activity)
        // This is the only asynchronous step; launch returns before the config response is
        // handled.
        ConfigLoader.load(activity, ConfigLoader.LaunchOptions(showDialog, logEvent, callback))
    }

    /**
     * The returned view has already been told to load the url.
     */
    fun createView(activity: Activity, url: String): AcpsWebView {
        return AcpsWebView(activity).apply {
            loadPage(url)
        }
    }
}
