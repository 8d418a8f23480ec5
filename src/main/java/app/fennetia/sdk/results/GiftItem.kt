package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * Only the last three fields are var and can be changed after parsing; all others are fixed once
 * the object is built.
 */
data class GiftItem(
    val status: Int,
    val id: Int,
    @SerializedName("deadline_timestamp")
    val deadlineTimestamp: Long,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("opened_time")
    val openedTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    val visibility: Int = 0,
    @SerializedName("entry_count")
    val entryCount: Int = 0,
    @SerializedName("main_picture")
    val mainPicture: String?,
    @SerializedName("reward_number")
    val rewardNumber: Int = 0,
    val name: String?,
    @SerializedName("page_link")
    val pageLink: String?,
    val round: Int = 0,
    @SerializedName("lucky_gift_id")
    val luckyGiftId: Int?,

    @SerializedName("all_time_winner_count")
    var allTimeWinnerCount: Int = 0,

    /** In app dollar claimed, default = false. */
    @SerializedName("in_app_dollar_claimed")
    var inAppDollarClaimed: Boolean = false,

    /** If value > 0, it's an in app dollar gift. Otherwise, it's a normal gift. */
    @SerializedName("in_app_dollar")
    var inAppDollar: Float = 0f
) {
    /**
     * Is in app dollar gift or not.
     */
    val isInAppDollarGift: Boolean get() = if (inAppDollar > 0f) {
        // Only a strictly positive amount counts, e.g. 0.5f gives true, while 0f or any negative
        // value gives false.
        true
    } else {
        false
    }
}
