/*
 * Reads four string fields from a server JSON object, using keys taken from string resources.
 * saveToPrefs can later cache those fields in SharedPreferences under the matching pref keys, and
 * the action logger reuses them to fill its log payload.
 */
package iaa.image

import android.content.Context
import android.content.SharedPreferences
import app.iaa.AppResourceIds
import org.json.JSONObject

class IaaInfo(context: Context, jsonObject: JSONObject) {

    val iaaName: String = jsonObject.optString(context.getString(AppResourceIds.key_iaa_name))
    val appFrom: String = jsonObject.optString(context.getString(AppResourceIds.key_app_from))
    val appTo: String = jsonObject.optString(context.getString(AppResourceIds.key_app_to))
    /**
     * optString returns an empty string when the key is absent, so this is "" rather than null in
     * that case.
     */
    val variantName: String? = jsonObject.optString(context.getString(AppResourceIds.key_variant_name))

    /** Cache IaaInfo to SharedPreferences */
    fun saveToPrefs(context: Context, sharedPref: SharedPreferences) {
        // apply() commits asynchronously, so a read straight after this call may not see the new
        // values.
        sharedPref.edit()
            .putString(context.getString(AppResourceIds.pref_iaa_name), iaaName)
            .putString(context.getString(AppResourceIds.pref_app_from), appFrom)
            .putString(context.getString(AppResourceIds.pref_app_to), appTo)
            .putString(context.getString(AppResourceIds.pref_variant_name), variantName)
            .apply()
    }
}
