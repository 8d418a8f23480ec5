/*
 * Holds one role's passive gem limit and mission reward multipliers, each defaulting to 1 when
 * absent from the data.
 */
package app.fennetia.sdk.battle.results

import com.google.gson.annotations.SerializedName

data class BattleRewardBean(
    @SerializedName("passive_gems_limit_multiplier")
    val passiveGemsLimitMultiplier: Int = 1,
    @SerializedName("mission_rewards_multiplier")
    val missionRewardsMultiplier: Int = 1
)
