package app.iaa.event

import android.app.Activity
import app.iaa.AdResult
import app.iaa.ConfigProvider
import app.iaa.LinkManager
import org.json.JSONObject

/**
 * Acts on a loaded config: takes its settings, asks for a promotion and shows it, and tells the
 * launcher's callbacks whether one opened.
 */
object EventReporter {
    fun onConfigLoaded(activity: Activity, config: JSONObject, callbacks: LinkManager.LinkCallbacks?) {
        ConfigProvider.applyConfig(config)
        LinkManager.launchPage(activity, false, null, object : LinkManager.LinkWebClient() {
            override fun onEvent(result: AdResult?) {
                if (result == null) { callbacks?.onClosed(); return }
                LinkManager.prepare(activity, this, false)
                callbacks?.onOpened()
            }
        })
    }
}
