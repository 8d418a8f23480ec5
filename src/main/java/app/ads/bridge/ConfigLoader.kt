/*
 * Fetches remote config for an activity and routes the reply. load parses the provider's request
 * body and sends it through GetConfigTask; handleConfig runs when the response arrives. A null
 * response is dropped. Otherwise the event reporter runs only when showDialog is set, and
 * attribution is then always updated.
 */
package app.ads.bridge

import android.app.Activity
import app.iaa.ConfigProvider
import app.iaa.LinkManager
import app.iaa.event.EventReporter
import app.referrer.prefs.ReferrerPrefs
import app.request.GetConfigTask
import org.json.JSONObject

internal object ConfigLoader {
    class LaunchOptions(
        val showDialog: Boolean,
        val logEvent: Boolean,
        val callback: LinkManager.LinkCallbacks?
    )

    fun load(activity: Activity, options: LaunchOptions) {
        /**
         * The JSONObject constructor throws if the provider's string is not a JSON object, and
         * that throw escapes load before any request is queued.
         */
        val requestBody = JSONObject(ConfigProvider.getRequestBody(activity))
        GetConfigTask { response ->
            handleConfig(response, activity, options)
        }.execute(activity, requestBody)
    }

    private fun handleConfig(response: JSONObject?, activity: Activity, options: LaunchOptions) {
        if (response == null) {
            return
        }
        if (options.showDialog) {
            EventReporter.onConfigLoaded(activity, response, options.callback)
        }
        ReferrerPrefs.updateAttribution(activity, response, options.logEvent)
    }
}
