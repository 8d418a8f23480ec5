/*
 * Accepts JSON strings posted from web page script and fans them out to a MessageHandler. Each
 * top-level key of the message is matched against a fixed set of names and mapped to one handler
 * call. Unknown keys go to onMessage, so a single message can trigger several calls.
 */
package app.ads.bridge

import android.app.Activity
import android.webkit.JavascriptInterface
import org.json.JSONObject

class WebMessageBridge(private val activity: Activity, private val bridge: MessageHandler) {
    private val readyKey: String = "ready"
    private val setupKey: String = "setup"
    private val logKey: String = "log"
    private val dialogKey: String = "dialog"
    private val reloadKey: String = "reload"
    private val updateKey: String = "update"
    private val iaaKey: String = "iaa"
    private val iaaWithIdKey: String = "iaaWithId"

    private fun dispatch(json: String) {
        // A string that is not a JSON object throws here, outside the per-key try, so no key is
        // dispatched.
        val obj = JSONObject(json)
        val keys = obj.keys()

        while (keys.hasNext()) {
            // Each key has its own try, so one value of the wrong type is only logged and the
            // remaining keys still dispatch. For example, a setup key holding a string fails
            // getJSONArray, but a following log key is still delivered.
            try {
                val key = keys.next()
                when (key) {
                    setupKey -> bridge.setKeys(obj.getJSONArray(key))
                    logKey -> bridge.onLog(obj[key])
                    readyKey -> bridge.onReady(activity)
                    dialogKey -> bridge.showDialog(activity, obj.getJSONObject(key))
                    // Reload fires only when the value is boolean true; false is ignored, and a
                    // non-boolean value throws into the catch.
                    reloadKey -> if (obj.getBoolean(key)) bridge.reload(activity)
                    updateKey -> bridge.onUpdate(key, obj[key])
                    iaaKey -> bridge.showIaa(activity, obj.getJSONObject(key))
                    iaaWithIdKey -> bridge.showIaaWithId(activity, obj.getJSONObject(key))
                    else -> bridge.onMessage(key, obj[key])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Exposed to the page's script; it is called on a thread other than the main thread, so
     * handlers must not assume UI-thread access.
     */
    @JavascriptInterface
    fun postMessage(param: String) {
        dispatch(param)
    }
}
