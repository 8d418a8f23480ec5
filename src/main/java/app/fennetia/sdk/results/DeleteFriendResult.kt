/*
 * ApiResult subtype for a friend deletion response, bundling the deleted friend with the friend
 * list and the pending and sent request lists.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

internal data class DeleteFriendResult(
    @SerializedName("friend_list")
    val friendList: ArrayList<FriendListBean> = arrayListOf(),
    @SerializedName("delete_friend_result")
    val deleteFriendResult: DeleteFriendBean = DeleteFriendBean(),
    @SerializedName("pending_request")
    val pendingRequest: ArrayList<PendingRequestBean> = arrayListOf(),
    @SerializedName("sent_request")
    val sentRequest: ArrayList<PendingRequestBean> = arrayListOf()
) : ApiResult()
