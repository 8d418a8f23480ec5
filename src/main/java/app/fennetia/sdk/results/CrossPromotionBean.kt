/*
 * Describes one promoted app for Gson: its image, name, numeric game id and package name.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class CrossPromotionBean(
    @SerializedName("app_image") val appImage: String,
    @SerializedName("app_name") val appName: String,
    @SerializedName("game_id") val gameId: Int,
    @SerializedName("package_name") val packageName: String
)
