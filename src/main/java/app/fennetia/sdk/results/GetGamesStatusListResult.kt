/*
 * Holds a game status response parsed by Gson, with a giveaways-center status. gamesStatusList is
 * nullable, so it may be absent.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GetGamesStatusListResult(
    val status: String,
    @SerializedName("giveaways_center")
    val giveawaysCenter: GiveawaysCenterStatus,
    @SerializedName("games_status_list")
    val gamesStatusList: ArrayList<GamesStatusItem>?,
)
