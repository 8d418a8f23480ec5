/*
 * Details of one claim: friend id, gems claimed, and a timestamp string read from the plain
 * timestamp key.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ClaimBoomerangRewardBean(
    @SerializedName("friend_user_id") val friendUserId: Int = 0,
    @SerializedName("gems_claimed") val gemsClaimed: Int = 0,
    val timestamp: String = ""
)
