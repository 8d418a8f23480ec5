/*
 * Maps an entry-earning response: status, entries earned, the free entry limit, refill period and
 * times entered, none with defaults.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class EarnEntryResult(
    val status: String,

    @SerializedName("entry_earned")
    val earnedEntry: Int,

    @SerializedName("free_entry_limit")
    val freeEntryLimit: Int,

    @SerializedName("refilled_period")
    val refillPeriod: Int,

    @SerializedName("entered_times")
    val enteredTimes: Int
)
