/*
 * Carries the decoded participation response: entry counts against the free limit, a reset
 * timestamp, nested player and giveaways-center state, and a revealed gift that may be null.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GiftParticipateResult(
    val status: String,
    val participate: Int,
    @SerializedName("entered_times")
    val enteredTimes: Int,
    @SerializedName("free_entry_limit")
    val freeEntryLimit: Int,
    @SerializedName("reset_timestamp")
    val resetTimestamp: Long,
    @SerializedName("player_status")
    val playerStatus: PlayerStatusBean,
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus,
    @SerializedName("gift_revealed")
    val giftRevealed: GiftRevealedBean?)
