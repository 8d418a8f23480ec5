/*
 * Reply to sending a boomerang: the send outcome, today's sent count and limit, the reward amount
 * and an updated friend list.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * With defaults on every parameter, keys absent from the JSON keep these values.
 */
data class SendBoomerangResult(
    @SerializedName("send_boomerang_result")
    val sendBoomerangResult: SendBoomerangBean = SendBoomerangBean(),
    @SerializedName("sent_daily_boomerang_num")
    val sentNumDaily: Int = 0,
    @SerializedName("daily_boomerang_limit")
    val dailyLimit: Int = 0,
    @SerializedName("boomerang_reward_num")
    val boomerangReward: Int = 0,
    @SerializedName("friend_list")
    val friendList: ArrayList<FriendListBean> = arrayListOf()
) : ApiResult()
