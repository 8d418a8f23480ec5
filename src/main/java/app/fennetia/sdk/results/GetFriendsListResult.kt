/*
 * Gson-mapped friends response with accepted friends, incoming and sent requests, recommendations,
 * the caller's code, avatar and nickname, and daily boomerang counters and limits.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also provides a no-argument constructor that starts
 * with empty lists and strings, zero counters and a friends limit of 100.
 */
data class GetFriendsListResult(
    @SerializedName("friend_list")
    val friendList: ArrayList<FriendListBean> = arrayListOf(),
    @SerializedName("pending_request")
    val pendingRequest: ArrayList<PendingRequestBean> = arrayListOf(),
    @SerializedName("friend_recommend_list")
    val friendRecommendList: ArrayList<RecommendBean> = arrayListOf(),
    @SerializedName("sent_request")
    val sentRequest: ArrayList<PendingRequestBean> = arrayListOf(),
    @SerializedName("user_code")
    val userCode: String = "",
    val avatar: String = "",
    val nickname: String = "",
    @SerializedName("sent_daily_boomerang_num")
    val sentNumDaily: Int = 0,
    @SerializedName("daily_boomerang_limit")
    val dailyLimit: Int = 0,
    @SerializedName("boomerang_reward_num")
    val boomerangReward: Int = 0,
    @SerializedName("friends_limit")
    val friendsLimit: Int = 100
) : ApiResult()
