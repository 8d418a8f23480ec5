/*
 * Nickname and avatar from JSON, both nullable, so an absent key reads as null.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class UserItem(
    var nickname: String?,
    @SerializedName("avatar_picture")
    var avatarPicture: String?
)
