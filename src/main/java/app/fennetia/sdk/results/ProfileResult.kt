/*
 * Holds a profile reply with a status string, nullable nickname and avatar values, optional
 * errors, and an avatarPicture read from avatar_picture.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ProfileResult(
    val status: String,
    val nickname: String?,
    val avatar: String?,
    val errors: ErrorBean? = null,
    @SerializedName("avatar_picture")
    val avatarPicture: String?
) {
    /**
     * Setters are private, so outside this class only reflection, as Gson uses, can fill these
     * nickname errors.
     */
    class ErrorBean() {

        @SerializedName("bad_nickname")
        var badNickname: String? = null
            private set

        @SerializedName("duplicated_nickname")
        var duplicatedNickname: Boolean = false
            private set
    }
}
