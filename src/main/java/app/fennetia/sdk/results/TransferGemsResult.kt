/*
 * Reply to a gem transfer: status, gem count and game status.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class TransferGemsResult(
    val status: String,
    val gems: Int,
    @SerializedName("game_status") val gameStatus: GamesStatusItem,
)
