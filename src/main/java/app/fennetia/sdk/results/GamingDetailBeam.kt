/*
 * Gson-mapped record of one app's played time, held as a string, with its package and app name.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GamingDetailBeam(
    @SerializedName("package_name")
    val packageName: String = "",
    @SerializedName("app_name")
    val appName: String = "",
    @SerializedName("played_time")
    val playedTime: String = ""
)
