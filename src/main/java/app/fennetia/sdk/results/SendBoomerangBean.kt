/*
 * One boomerang send outcome: target friend id, numeric status and a timestamp kept as text.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class SendBoomerangBean(
    @SerializedName("friend_user_id")
    val friendUserId: Int = 0,
    val status: Int = 0,
    val timestamp: String = "")
