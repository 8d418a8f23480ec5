/*
 * Identifies a lottery gift by name, ball colour and numeric category, with empty or zero
 * defaults.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class LotteryParticipateBean(
    @SerializedName("ball_color")
    val color: String = "",
    @SerializedName("gift_name")
    val giftName: String = "",
    @SerializedName("gift_category")
    val giftCategory: Int = 0
)
