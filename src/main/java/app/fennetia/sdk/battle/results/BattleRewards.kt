/*
 * Holds the reward multipliers for winners and participants, along with how long the multipliers
 * last. Unset multipliers fall back to 1 and unset durations to 0.
 */
package app.fennetia.sdk.battle.results

import com.google.gson.annotations.SerializedName

data class BattleRewards(
    @SerializedName("passive_gems_limit_multiplier_duration")
    val passiveGemsLimitMultiplierDuration: Int = 0,
    @SerializedName("mission_rewards_multiplier_duration")
    val missionRewardsMultiplierDuration: Int = 0,
    val winner: BattleRewardBean = BattleRewardBean(),
    val participant: BattleRewardBean = BattleRewardBean()
) {
    /**
     * Returns the larger multiplier, which is the best reward either role can get.
     */
    fun getMaxMissionRewardsMultiplier(): Int {
        return Math.max(winner.missionRewardsMultiplier, participant.missionRewardsMultiplier)
    }

    fun getMaxPassiveGemsLimitMultiplier(): Int {
        return Math.max(winner.passiveGemsLimitMultiplier, participant.passiveGemsLimitMultiplier)
    }
}
