/*
 * Holds a review-list response from Gson: a status string plus the list of review entries.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class ReviewListResult {

    /**
     * If the JSON has no comment_list key, this stays unset and reading it throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("comment_list")
    lateinit var reviewList: List<ReviewListItem>

    lateinit var status: String

    class ReviewListItem {
        var avatar: String? = null
        lateinit var comment: String
        lateinit var date: String
        var id: Int = 0
        var image: String? = null
        lateinit var name: String
        var order: Int = 0
        var star: Int = 0
    }
}
