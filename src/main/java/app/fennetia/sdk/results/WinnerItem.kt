/*
 * A winner's username, ip, nickname and avatar from JSON, all nullable vars with no defaults.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class WinnerItem(
    var username: String?,
    var ip: String?,
    var nickname: String?,
    @SerializedName("avatar_picture")
    var avatarPicture: String?
)
