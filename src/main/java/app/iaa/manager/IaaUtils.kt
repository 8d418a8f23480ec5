/*
 * Small JSON and activity-state helpers for the ad dialogs.
 */
package app.iaa.manager

import android.app.Activity
import android.os.Build
import org.json.JSONObject

object IaaUtils {
    fun optStringOrNull(jsonObject: JSONObject, name: String): String? {
        // Unlike optString alone, tells an absent key (null) apart from a present one.
        return if (jsonObject.has(name)) jsonObject.optString(name) else null
    }

    fun isActivityAlive(activity: Activity): Boolean = when {
        activity.isFinishing -> false
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> !activity.isDestroyed
        else -> true
    }
}
