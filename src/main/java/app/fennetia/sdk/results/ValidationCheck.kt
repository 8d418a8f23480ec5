/*
 * A hash plus begin_idx and end_idx from JSON, read as beginIndex and endIndex, both defaulting to
 * 0.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ValidationCheck(
    val hash: String = "",
    @SerializedName("begin_idx")
    val beginIndex: Int = 0,
    @SerializedName("end_idx")
    val endIndex: Int = 0
)
