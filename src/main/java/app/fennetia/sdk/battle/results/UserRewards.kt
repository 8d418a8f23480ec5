/*
 * Describes two timed reward boosts, passive gems limit and mission rewards, each with a
 * multiplier, a duration and optional start and end times. The helpers below check only the
 * passive gems boost, comparing its stored times with System.currentTimeMillis.
 */
package app.fennetia.sdk.battle.results

import com.google.gson.annotations.SerializedName

data class UserRewards(
        @SerializedName("passive_gems_limit_multiplier") val passiveGemsLimitMultiplier: Int = 1,
        @SerializedName("passive_gems_limit_multiplier_duration") val passiveGemsLimitMultiplierDuration: Int = 0,
        @SerializedName("passive_gems_limit_start_time") val passiveGemsLimitStartTime: Long? = null,
        @SerializedName("passive_gems_limit_end_time") val passiveGemsLimitEndTime: Long? = null,
        @SerializedName("mission_rewards_multiplier") val missionRewardsMultiplier: Int = 1,
        @SerializedName("mission_rewards_multiplier_duration") val missionRewardsMultiplierDuration: Int = 0,
        @SerializedName("mission_rewards_start_time") val missionRewardsStartTime: Long? = null,
        @SerializedName("mission_rewards_end_time") val missionRewardsEndTime: Long? = null
) {
    /**
     * A multiplier of 1 means no boost, so only values above 1 count.
     */
    val hasPassiveGemsReward get() = passiveGemsLimitMultiplier > 1

    fun isInPassiveGemsRewardInterval(): Boolean {
        val startTime = passiveGemsLimitStartTime ?: return false
        val endTime = passiveGemsLimitEndTime ?: return false
        val currentTime = System.currentTimeMillis()
        // Both bounds are exclusive, so a time equal to the start or the end gives false.
        return currentTime > startTime && currentTime < endTime
    }

    val passiveGemsTimeLeft: Long
        get() {
            if(passiveGemsLimitEndTime == null) return 0L
            val now = System.currentTimeMillis()
            // The result goes negative once the end has passed: an end of 1000 with now at 1500
            // gives -500.
            return passiveGemsLimitEndTime - now
        }
}
