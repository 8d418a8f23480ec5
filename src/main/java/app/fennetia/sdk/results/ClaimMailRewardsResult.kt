/*
 * Gson model for a mail-rewards claim response, holding the refreshed giveaways center, the
 * granted amounts and optional gems-back wheel data. That data subclasses
 * MailBean.GemsBackWheelSettings, so it can be passed wherever the base type is expected. The
 * companion builds a fixed sample with 50 gems returned.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ClaimMailRewardsResult(
    @SerializedName("giveaways_center")
    val giveawaysCenter: GiveawaysCenterStatus,
    @SerializedName("rewards_claimed")
    val rewardsClaimed: RewardsClaimed,
    @SerializedName("gems_back_wheel_settings")
    val gemsBackWheelSettings: GemsBackWheelSettings?
) : ApiResult() {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy; it starts false.
     */
    var settingsChanged = false

    data class RewardsClaimed(
        val gems: Int,
        val dollar: Float,
        val tickets: Int,
        @SerializedName("prize_wheel_num")
        val prizeWheelNum: Int
    )

    /**
     * A plain class, so it has no value equality. The parent field is null when the response has
     * no wheel data.
     */
    class GemsBackWheelSettings(
        @SerializedName("gems_returned")
        val gemsReturned: Int = 0,
        @SerializedName("item_won")
        val itemWon: LuckyWheelItem
    ) : MailBean.GemsBackWheelSettings()

    companion object {
        fun getTestInstance(): ClaimMailRewardsResult {
            return ClaimMailRewardsResult(
                giveawaysCenter = GiveawaysCenterStatus(),
                rewardsClaimed = RewardsClaimed(
                    gems = 0,
                    dollar = 0f,
                    tickets = 0,
                    prizeWheelNum = 0
                ),
                gemsBackWheelSettings = GemsBackWheelSettings(
                    gemsReturned = 50,
                    itemWon = LuckyWheelItem()
                )
            )
        }
    }
}
