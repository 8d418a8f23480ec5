/*
 * Holds one game's entry mapped by Gson from snake_case JSON keys, and reports through isBuilt
 * whether its connection status counts as built.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GamesStatusItem(
    val gems: Int = 0,
    @SerializedName("game_id")
    val gameId: Int = 0,
    @SerializedName("package_name")
    val packageName: String = "",
    @SerializedName("app_name")
    val appName: String = "",
    @SerializedName("app_image")
    val appImage: String = "",
    @SerializedName("game_connect_status")
    val gameConnectStatus: Int = 2,
    @SerializedName("registration_gems")
    val registrationGems: Int = 0,
    @SerializedName("position_in_island")
    var position: Int? = null
) : BuildingStatus() {
    companion object {
        const val DISCONNECTED = 0
        const val NOT_REGISTER = 1
        const val CONNECTED = 2
        const val UNINSTALLED = 3
    }

    /**
     * True only for NOT_REGISTER (1) and CONNECTED (2), so DISCONNECTED (0) and UNINSTALLED (3)
     * are not built; the default status 2 starts built.
     */
    override val isBuilt get() = gameConnectStatus == NOT_REGISTER || gameConnectStatus == CONNECTED
}
