/*
 * Holds one player's nickname, avatar picture and points, with empty or zero defaults.
 */
package app.fennetia.sdk.battle.results

import com.google.gson.annotations.SerializedName

data class BattlePlayerInfo(
    val nickname: String = "",
    @SerializedName("avatar_picture")
    val avatarPicture: String = "",
    val points: Int = 0
)
