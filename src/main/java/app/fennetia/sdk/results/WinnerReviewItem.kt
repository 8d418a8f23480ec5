/*
 * Pairs a union name with a prize name from JSON, both defaulting to empty.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class WinnerReviewItem(
    @SerializedName("union_name")
    val unionName: String = "",
    @SerializedName("prize_name")
    val prizeName: String = ""
)
