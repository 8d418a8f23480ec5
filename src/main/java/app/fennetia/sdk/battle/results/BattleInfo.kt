/*
 * Holds a battle's times, id and rewards as parsed from JSON. The setters are private, and the id
 * defaults to -1.
 */
package app.fennetia.sdk.battle.results

import com.google.gson.annotations.SerializedName

open class BattleInfo {
    @SerializedName("start_time")
    var startTime: Long? = null
        private set

    @SerializedName("end_time")
    var endTime: Long? = null
        private set

    val id: Int = -1

    val rewards: BattleRewards = BattleRewards()
}
