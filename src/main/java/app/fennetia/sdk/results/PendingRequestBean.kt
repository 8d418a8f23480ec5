package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

//This class is for a pending invite from one user to another
data class PendingRequestBean(

    @SerializedName("to_user_id")
    val toUserId: Int?,

    @SerializedName("from_user_id")
    val fromUserId: Int?,

    val nickname: String?,

    @SerializedName("invite_time")
    val inviteTime: String?,

    @SerializedName("invite_timestamp")
    val inviteTimeStamp: Long,

    val avatar: String?


)
