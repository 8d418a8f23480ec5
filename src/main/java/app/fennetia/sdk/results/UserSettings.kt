/*
 * Settings counts from JSON; emailConnectionComplete is a nullable Boolean defaulting to null, so
 * an absent key stays distinct from false.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class UserSettings(
    @SerializedName("friend_tab_notifications_diff")
    val friendTabNotificationsDiff: Int = 0,
    @SerializedName("in_app_mail_num")
    val inAppMailNum: Int = 0,
    @SerializedName("email_connection_complete")
    val emailConnectionComplete: Boolean? = null
)
