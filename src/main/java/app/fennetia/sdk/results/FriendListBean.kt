/*
 * Holds one friend entry read from JSON by Gson; the four boomerang and reward fields are var, so
 * an entry can be updated in place.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and keys missing from the
 * JSON keep these defaults.
 */
data class FriendListBean(
        @SerializedName("channel_id") val channelId: String = "",
        @SerializedName("friend_user_id") val friendUserId: Int = 0,
        val nickname: String = "",
        @SerializedName("invite_time") val inviteTime: String = "",
        @SerializedName("invite_timestamp") val inviteTimeStamp: Long = 0,
        @SerializedName("respond_time") val respondTime: String = "",
        @SerializedName("respond_timestamp") val respondTimeStamp: Long = 0,
        val avatar: String = "",
        @SerializedName("last_time_send_you_boomerang_timestamp") var lastTimeSendYouBoomerangTimeStamp: Long = -1,
        @SerializedName("has_sent_boomerang") var hasSentBoomerang: Boolean = false,
        @SerializedName("has_claimable_reward") var canClaimReward: Boolean = false,
        @SerializedName("has_pending_boomerang") var hasPendingBoomerang: Boolean = false,
        @SerializedName("frisbee_status") val frisbeeStatus: Int = 0
) {
    /**
     * This has no backing field, so Gson skips it and data-class equality ignores it; with
     * respondTimeStamp left at 0 it returns the whole current epoch millisecond count.
     */
    val friendshipElapsedTime: Long
        get() = System.currentTimeMillis() - respondTimeStamp
}
