/*
 * Gson-mapped mission reward claim response, open for subclassing, with a recovery flag and
 * failure data that outside code can read but not reassign, plus giveaways and game statuses.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

open class ClaimPfMissionRewardResult : ApiResult() {
    @SerializedName("is_power_recovery")
    var isPowerRecovery: Boolean = false
        private set

    @SerializedName("power_failure_data")
    var powerFailureData: PowerFailureDataBean? = null
        private set

    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus()

    @SerializedName("games_status_list")
    val gamesStatusList: ArrayList<GamesStatusItem> = arrayListOf()
}
