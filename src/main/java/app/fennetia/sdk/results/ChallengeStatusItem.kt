/*
 * One challenge's name and image string, both defaulting to an empty string.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ChallengeStatusItem(
    @SerializedName("challenge_name") val challengeName: String = "",
    @SerializedName("challenge_image") val challengeImage: String = ""
)
