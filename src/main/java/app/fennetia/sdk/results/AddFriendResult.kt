/*
 * Gson-mapped add-friend response that returns the updated friend list, the pending requests and a
 * message along with ApiResult's status.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class AddFriendResult(
    @SerializedName("friend_list") val friendList: ArrayList<FriendListBean> = ArrayList(),
    @SerializedName("pending_request") val pendingRequest: ArrayList<PendingRequestBean> = ArrayList(),
    val msg: String?
) : ApiResult()
