/*
 * Gson-mapped activity entry in which every field is nullable, and nickname and avatar use their
 * property names as JSON keys.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ActivityBean(
    @SerializedName("from_user_id") val fromUserId: Int?,
    val nickname: String?,
    @SerializedName("activity_time") val activityTime: String?,
    @SerializedName("activity_name") val activityName: String?,
    val avatar: String?)
