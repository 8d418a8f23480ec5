/*
 * Keeps ad-related counters and lists in the preferences from getPreferences and builds the JSON
 * sent when requesting an ad. The save methods store fields of each response. buildPayload reads
 * them back together with the run count, the last counted show and which listed packages have
 * launcher activities. Writes use apply, so the next read in this process already sees them.
 */
package app.iaa.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.iaa.AppResourceIds
import app.iaa.ArrayIds
import app.iaa.ConfigProvider
import app.iaa.manager.IaaManager.getPreferences
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object IaaHistory {
    fun buildPayload(
        context: Context,
        fewIaa: Boolean,
        extra: JSONObject?
    ): JSONObject {
        val pref = context.getPreferences()

        val sHistory = pref.getString(context.getString(AppResourceIds.iaa_history_json_name), "")
        val lastIaaTime = pref.getLong(context.getString(AppResourceIds.last_iaa_time_key), 0)
        // -1 means unset, and in that case the payload leaves this value out.
        val iaaId = pref.getInt(context.getString(AppResourceIds.setting_iaa_id_key), -1)

        val installedApps = JSONArray()
        var needCheckApps: JSONArray? = null

        if (!ConfigProvider.isRestrictedMode()) {
            val needCheckAppsStr = pref.getString(context.getString(AppResourceIds.need_check_apps_key), "[]")
            val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }

            // If the stored list fails to parse, needCheckApps stays null and
            // needCheckInstallAppsSize is omitted. A later JSONException leaves installedApps with
            // whatever was found before the error.
            try {
                needCheckApps = JSONArray(needCheckAppsStr)
                val systemApps = context.packageManager.queryIntentActivities(mainIntent, 0)
                val size = needCheckApps.length()
                // The size check keeps the do-while from reading index 0 of an empty list.
                if (size > 0) {
                    var i = 0
                    do {
                        // For list entry i, scans the launcher activities and adds the package
                        // once, on the first match, so installedApps follows the stored list
                        // order. For example, the list [a, b, c] with launchers for c and a gives
                        // [a, c].
                        for (info in systemApps) {
                            // The package that owns the launcher activity, whatever process it runs
                            // in.
                            val packageName = info.activityInfo.packageName
                            val packageName2 = needCheckApps.getString(i)
                            if (packageName2 == packageName) {
                                installedApps.put(packageName)
                                break
                            }
                        }
                        i++
                    } while (i < size)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val firstInstalledTime = pref.getLong(context.getString(AppResourceIds.installed_time_key), -1L)
        val runCount = pref.getInt(context.getString(AppResourceIds.run_count_key), 0)
        val lastIaaRunCount = pref.getInt(context.getString(AppResourceIds.last_iaa_run_count_key), 0)

        // The base parameters come first, so keys added below override any base key with the same
        // name.
        val params = ConfigProvider.getBaseParams(context).toMutableMap().apply {
            put("installedApps", installedApps)
            put("installedTime", firstInstalledTime)
            if (needCheckApps != null) put("needCheckInstallAppsSize", needCheckApps.length())
            put("lastIAATime", lastIaaTime)
            put("fewIAA", fewIaa)
            put(context.getString(AppResourceIds.iaa_history_json_name), sHistory)
            put("runCount", runCount)
            put("lastIAARunCount", lastIaaRunCount)
            // extra is sent as its JSON string, not as a nested object.
            if (extra != null) put("extra", extra.toString())
            if (iaaId >= 0) put("settingIaaId", iaaId)
        }
        return JSONObject(params)
    }

    fun incrementRunCount(context: Context) {
        with(context.getPreferences()) {
            val runCount = getInt(context.resources.getString(AppResourceIds.run_count_key), 0)
            edit().putInt(
                context.resources.getString(AppResourceIds.run_count_key),
                runCount + 1
            ).apply()
        }
    }

    fun saveNeedCheckApps(activity: Activity) {
        with(activity.getPreferences()) {
            // Runs only while the flag is unset. This stops later calls from overwriting a list
            // that saveAppList has since replaced with the response's list.
            if (this.getBoolean(activity.resources.getString(AppResourceIds.need_check_apps_saved_key), false) == false) {
                val appsList = activity.resources.getStringArray(
                    ArrayIds.need_check_app_ids
                )
                val jsonTextArr = JSONArray(appsList.toList())
                with(edit()) {
                    putBoolean(activity.resources.getString(AppResourceIds.need_check_apps_saved_key), true)
                    putString(
                        activity.resources.getString(AppResourceIds.need_check_apps_key),
                        jsonTextArr.toString()
                    )
                    apply()
                }
            }
        }
    }

    fun recordIaaShown(context: Context, jsonObject: JSONObject) {
        with(context.getPreferences()) prefs@{
            with(edit()) {
                val type = jsonObject.optString(context.getString(AppResourceIds.iaa_type_json_name))
                // Only an ad of the counted type updates these values. It stores the current run
                // count and time, so the next payload carries both the run count now and the run
                // count at the last counted show.
                if (context.getString(AppResourceIds.iaa_type_counted) == type) {
                    val currentTime = System.currentTimeMillis()
                    this.putInt(
                        context.getString(AppResourceIds.last_iaa_run_count_key),
                        this@prefs.getInt(context.getString(AppResourceIds.run_count_key), 0)
                    )
                    this.putLong(context.getString(AppResourceIds.last_iaa_time_key), currentTime)
                }
                apply()
            }
        }
    }

    fun saveHistory(context: Context, jsonObject: JSONObject) {
        with(context.getPreferences().edit()) {
            this.putString(
                context.getString(AppResourceIds.iaa_history_json_name),
                jsonObject.optString(context.getString(AppResourceIds.iaa_history_json_name))
            )
            apply()
        }
    }

    fun saveIaaId(context: Context, jsonObject: JSONObject) {
        with(context.getPreferences().edit()) {
            // -1 is stored when the response has no id.
            val iaaId = jsonObject.optInt(context.getString(AppResourceIds.iaa_id_json_name), -1)
            this.putInt(context.getString(AppResourceIds.iaa_id_key), iaaId)
            apply()
        }
    }

    fun saveAppList(context: Context, jsonObject: JSONObject) {
        if (jsonObject.has(context.getString(AppResourceIds.need_check_apps_json_name))) {
            // The value is stored as text. buildPayload later parses it as a JSON array, and a
            // value that is not an array ends in the JSONException branch there.
            val sHwList = jsonObject.optString(context.getString(AppResourceIds.need_check_apps_json_name))
            with(context.getPreferences().edit()) {
                this.putString(context.resources.getString(AppResourceIds.need_check_apps_key), sHwList)
                apply()
            }
        }
    }
}
