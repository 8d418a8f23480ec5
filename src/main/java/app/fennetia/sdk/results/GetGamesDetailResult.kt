/*
 * Response pairing a status string with the per-game detail list read from games_detail.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GetGamesDetailResult(
    val status: String,
    @SerializedName("games_detail")
    val gamesDetail: ArrayList<GamesDetailItem>
)
