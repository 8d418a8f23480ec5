/*
 * Holds a finished battle's id, rewards, start and end times, and final BattleStatus, mapped from
 * JSON keys.
 */
package app.fennetia.sdk.battle.results

import com.google.gson.annotations.SerializedName

class EndedBattle {
    val id = -1
    @SerializedName("rewards") val userRewards = UserRewards()
    /**
     * Other code can read the time but cannot assign it.
     */
    @SerializedName("end_time") var endTime: Long? = null
        private set
    @SerializedName("start_time") var startTime: Long? = null
        private set
    val result = BattleStatus()
}
