/*
 * Saves or removes three integer attribution values in the shared preferences file, and
 * updateAttribution saves them when flag is true and removes them otherwise. The three JSON field
 * names and the three preference keys all come from string resources. The nested class carries the
 * parsed values from parseValues to saveValues.
 */
package app.referrer.prefs

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.iaa.AppResourceIds
import org.json.JSONObject

object ReferrerPrefs {

    private fun getPrefs(context: Context): SharedPreferences {
        val prefsName = context.getString(AppResourceIds.prefsFile)
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    private fun clearAttribution(activity: Activity) {
        AttributionIds.clearValues(activity, getPrefs(activity))
    }

    private fun saveAttributionFromJson(activity: Activity, jsonObject: JSONObject) {
        AttributionIds.parseValues(activity, jsonObject).saveValues(activity, getPrefs(activity))
    }

    fun updateAttribution(activity: Activity, jsonObject: JSONObject, flag: Boolean) {
        if (flag) {
            saveAttributionFromJson(activity, jsonObject)
        } else {
            clearAttribution(activity)
        }
    }

    private class AttributionIds(
        private val firstValue: Int,
        private val secondValue: Int,
        private val thirdValue: Int,
    ) {
        fun saveValues(activity: Activity, sharedPref: SharedPreferences) {
            // All three writes share one edit, so apply commits them together.
            sharedPref.edit()
                .putInt(activity.getString(AppResourceIds.firstValueKey), firstValue)
                .putInt(activity.getString(AppResourceIds.secondValueKey), secondValue)
                .putInt(activity.getString(AppResourceIds.thirdValueKey), thirdValue)
                .apply()
        }

        companion object {
            fun parseValues(activity: Activity, jsonObject: JSONObject): AttributionIds {
                // optInt returns -1 when a field is absent or not numeric, and it converts numeric
                // strings, so {"k":"7"} yields 7 and a missing field is stored as -1.
                val firstVal = jsonObject.optInt(activity.getString(AppResourceIds.firstJsonKey), -1)
                val secondVal = jsonObject.optInt(activity.getString(AppResourceIds.secondJsonKey), -1)
                val thirdVal = jsonObject.optInt(activity.getString(AppResourceIds.thirdJsonKey), -1)
                return AttributionIds(firstVal, secondVal, thirdVal)
            }

            fun clearValues(activity: Activity, sharedPref: SharedPreferences) {
                // After clearing, readers find the three keys absent rather than holding -1.
                sharedPref.edit()
                    .remove(activity.getString(AppResourceIds.firstValueKey))
                    .remove(activity.getString(AppResourceIds.secondValueKey))
                    .remove(activity.getString(AppResourceIds.thirdValueKey))
                    .apply()
            }
        }
    }
}
