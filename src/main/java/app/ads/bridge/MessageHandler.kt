/*
 * Receiver for messages posted from web content. WebMessageBridge calls one method per top-level
 * key of each message, passing either the activity or the raw JSON value.
 */
package app.ads.bridge

import android.app.Activity
import org.json.JSONArray
import org.json.JSONObject

interface MessageHandler {
    fun setKeys(value: JSONArray)
    fun onReady(activity: Activity)
    fun onLog(value: Any)
    fun showDialog(activity: Activity, value: JSONObject)
    fun reload(activity: Activity)
    fun showIaa(activity: Activity, value: JSONObject)
    fun showIaaWithId(activity: Activity, value: JSONObject)
    /**
     * key is always the literal update here; onMessage receives every key the bridge does not
     * recognise.
     */
    fun onUpdate(key: String, value: Any)
    fun onMessage(key: String, value: Any)
}
