/*
 * Pairs a gift's name with its list of winners, which may be null.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GiftWinnerItem(
    @SerializedName("gift_name")
    val giftName: String,
    @SerializedName("winners")
    val winners: List<WinnerItem>?)
