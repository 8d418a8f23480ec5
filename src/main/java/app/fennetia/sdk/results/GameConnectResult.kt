/*
 * Holds a parsed connect response: status, message, gems and the current game's status, plus
 * optional conflict details, status list and game data.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * No parameter has a default, so keys missing from the JSON can leave even non-null properties
 * null.
 */
data class GameConnectResult(
    val status: String,
    val msg: String,
    val gems: Int,
    @SerializedName("game_status") val gameStatus: GamesStatusItem,
    @SerializedName("game_conflict_info") val gameConflictInfo: GameConflictInfo?,
    @SerializedName("games_status_list") val gamesStatusList : ArrayList<GamesStatusItem>?,
    @SerializedName("game_data")  val gameData: String?
)
