/*
 * Gson model for the continuous-login reward claim response, holding the updated continuous-login
 * state, the amounts granted and the refreshed giveaways center status.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ClaimContinuousLoginRewardResult(
    @SerializedName("continuous_login_gc")
    val continuousLoginGc: ContinuousLoginGc,
    @SerializedName("rewards_claimed")
    val rewardsClaimed: RewardClaimed,
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus
) : ApiResult() {
    /**
     * Every field has a default, so Kotlin emits a no-argument constructor and Gson leaves zero
     * for any key the JSON lacks.
     */
    data class RewardClaimed(
        val gems: Int = 0,
        val dollar: Float = 0f,
        val tickets: Int = 0,
        @SerializedName("prize_wheel_num")
        val wheel: Int = 0
    )
}
