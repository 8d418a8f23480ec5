/*
 * FAQ response: a status string plus the list of items from the "qa_list" field.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class FaqResult(
    val status: String,
    @SerializedName("qa_list")
    val faqItems: List<FaqItem>
)
