/*
 * Holds a Gson-mapped collect-all response as an ApiResult: the giveaways-center status, the
 * rewards claimed and a mail list.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CollectAllRewardsResult(
    @SerializedName("giveaways_center") val giveawaysCenter: GiveawaysCenterStatus,
    @SerializedName("rewards_claimed") val rewardsClaimed: ClaimMailRewardsResult.RewardsClaimed,
    @SerializedName("mail_list") val mailList: ArrayList<MailBean>
) : ApiResult()
