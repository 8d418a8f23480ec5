/*
 * Response pairing a status string with the comment list read from comment_list.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GetCommentResult(val status: String, @SerializedName("comment_list") val commentList: ArrayList<CommentListBean>)
