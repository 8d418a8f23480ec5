/*
 * Gson-mapped card with required title and content and an optional title list, null by default.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ThankYouCard(
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("title_list")
    val titleList: ArrayList<String>? = null
)
