/*
 * Revealed gift's id, name and picture, each with a default value.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GiftRevealedBean(
    val id: Int = 1,
    val name: String = "",
    @SerializedName("main_picture")
    val mainPicture: String = "")
