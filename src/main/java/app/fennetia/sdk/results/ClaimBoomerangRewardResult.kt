/*
 * Response to a boomerang reward claim, bundling the claim record with daily sending counters, the
 * reward amount and the friend, sent and pending request lists.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ClaimBoomerangRewardResult(
    @SerializedName("claim_boomerang_reward_result") val claimBoomerangRewardResult: ClaimBoomerangRewardBean = ClaimBoomerangRewardBean(),
    @SerializedName("sent_daily_boomerang_num") val sentNumDaily: Int = 0,
    @SerializedName("daily_boomerang_limit") val dailyLimit: Int = 0,
    @SerializedName("boomerang_reward_num") val boomerangReward: Int = 0,
    @SerializedName("friend_list") val friendList: ArrayList<FriendListBean> = ArrayList(),
    @SerializedName("sent_request") val sentRequest: ArrayList<PendingRequestBean> = ArrayList(),
    @SerializedName("pending_request") val pendingRequest: ArrayList<PendingRequestBean> = ArrayList(),
    val nickname: String = ""
) : ApiResult()
