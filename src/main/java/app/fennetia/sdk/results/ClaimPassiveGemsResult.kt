package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * A data class representing the result of claiming passive gems.
 *
 * @property gems The number of passive gems claimed.
 * @property gameStatus The current game status.
 */
data class ClaimPassiveGemsResult(
    val gems: Int = 0,
    @SerializedName("game_status")
    val gameStatus: GamesStatusItem? = null,
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus? = null
) : ApiResult()
