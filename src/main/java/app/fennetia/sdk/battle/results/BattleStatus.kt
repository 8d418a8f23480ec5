/*
 * Holds a battle's points limit, participant threshold, win and threshold flags, and both players'
 * info. Gson maps the snake_case JSON keys onto these fields.
 */
package app.fennetia.sdk.battle.results

import com.google.gson.annotations.SerializedName

/**
 * Both player entries default to separate new BattlePlayerInfo instances.
 */
data class BattleStatus constructor(
        @SerializedName("points_limit") val pointsLimit: Int = 36000,
        @SerializedName("participant_points_threshold") val participantPointsThreshold: Int = 6000,
        @SerializedName("is_winner") val isWinner: Boolean = false,
        @SerializedName("has_reached_participant_points_threshold") val hasReachedParticipantPointsThreshold: Boolean = false,
        val self: BattlePlayerInfo = BattlePlayerInfo(),
        val opponent: BattlePlayerInfo = BattlePlayerInfo()
)
