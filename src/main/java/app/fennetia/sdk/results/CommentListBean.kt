/*
 * Carries one comment entry; the all-default constructor lets Gson leave absent JSON fields as
 * empty strings or zero.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the snake_case JSON keys onto camelCase properties.
 */
data class CommentListBean(
    val comment: String = "",
    val star: Int = 0,
    val name: String = "",
    val image: String = "",
    @SerializedName("gift_image")
    val giftImage: String = "",
    val order: Int = 0,
    val date: String = "",
    val avatar: String = "",
    @SerializedName("deliver_date")
    val deliverDate: String = "",
    @SerializedName("opened_date")
    val openedDate: String = "",
    @SerializedName("gift_name")
    val giftName: String = "",
    val location: String = ""
)
