/*
 * Gson-mapped claim response with a giveaways center status, an optional list of game statuses and
 * an optional package name, both defaulting to null.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ClaimSolitaire2020RewardsResult(
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus(),
    @SerializedName("games_status_list")
    val gamesStatusList: ArrayList<GamesStatusItem>? = null,
    @SerializedName("promote_package_name")
    val promotePackageName: String? = null
) : ApiResult()
