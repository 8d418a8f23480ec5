/*
 * Describes one game entry read by Gson: optional credentials, game id, package name and an
 * integer connect status.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GamesDetailItem (
    val username: String?,
    val password: String?,
    @SerializedName("game_id") val gameId: Int,
    @SerializedName("package_name") val packageName: String,
    @SerializedName("game_connect_status") val gameConnectStatus: Int
)
