/*
 * Builds a log payload from the device id, the country code, the action name and the fields of an
 * IaaInfo. It then hands the payload to ActionLogTask. The image dialog calls it for the loadIAA,
 * showIAA and pressButton actions.
 */
package iaa.image

import android.content.Context
import android.util.Log
import app.iaa.LinkManager
import app.request.ActionLogTask
import org.json.JSONObject

/**
 * Builds and sends action logs for image IAAs; variantName is only sent when not empty.
 */
object ImageIaaActionLogger {

    private fun buildLogJson(context: Context, action: String, info: IaaInfo): JSONObject {
        val map = HashMap<String, Any?>()
        map["uuid"] = LinkManager.getAndroidId(context)
        map["country"] = LinkManager.getCountryCode(context)
        map["action"] = action
        map["iaaName"] = info.iaaName
        map["appFrom"] = info.appFrom
        map["appTo"] = info.appTo
        // An absent variant key reaches this check as an empty string from optString, so the field
        // is left out of the payload.
        if (info.variantName != null && info.variantName.isNotEmpty()) {
            map["variantName"] = info.variantName
        }
        // The full map, including the device id, is written to the debug log.
        Log.d("ImageIaaActionLogUtil", map.toString())
        return JSONObject(map)
    }

    fun logAction(context: Context, action: String, actionLogParameters: IaaInfo) {
        val logJSON = buildLogJson(context, action, actionLogParameters)
        ActionLogTask().execute(context, logJSON)
    }
}
