/*
 * Gson maps a gift detail response here; entries and giftWinners come from the JSON keys
 * hunt_histories and gift_winners.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GiftDetailResult(
    val status: String,
    val restriction: String?,
    val description: String?,
    val gift: GiftItem,
    val pictures: List<String>?,
    @SerializedName("hunt_histories")
    val entries: List<EntryItem>?,
    @SerializedName("gift_winners")
    val giftWinners: List<GiftWinnerItem>?
)
