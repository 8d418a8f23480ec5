/*
 * Reply to revoking a friend: the revoked user's id, the delete outcome, and fresh friend, pending
 * and sent request lists.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and absent keys
 * keep these empty values.
 */
data class RevokeFriendResult(
    @SerializedName("revoked_friend_user_id")
    val revokedFriendUserId: Int = 0,
    @SerializedName("friend_list")
    val friendList: ArrayList<FriendListBean> = arrayListOf(),
    @SerializedName("delete_friend_result")
    val deleteFriendResult: DeleteFriendBean = DeleteFriendBean(),
    @SerializedName("pending_request")
    val pendingRequest: ArrayList<PendingRequestBean> = arrayListOf(),
    @SerializedName("sent_request")
    val sentRequest: ArrayList<PendingRequestBean> = arrayListOf()
) : ApiResult()
