/*
 * Identifies the friend removed by a delete request by user id and nickname.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class DeleteFriendBean(
    @SerializedName("deleted_user_id")
    val deletedUserId: Int = 0,
    @SerializedName("deleted_user_nickname")
    val deletedUserNickname: String = ""
)
