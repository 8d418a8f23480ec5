/*
 * Models a piggy bank event decoded by Gson, deriving claimed by comparing the raw integer status
 * against the Status enum.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class PiggyBank (
    @SerializedName("event_id")
    val eventId: Int = -1,
    @SerializedName("start_time")
    val startTime: Long = 0,
    @SerializedName("end_time")
    val endTime: Long = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("dollar")
    var dollar: Float = 0.0f,
    @SerializedName("dollar_limit")
    val dollarLimit: Float = 0.0f
) {
    enum class Status(val value: Int){
        ONGOING(0),
        CLAIMED(1)
    }

    /**
     * Only status 1 reads as claimed; 0 or any unlisted value reads as not claimed.
     */
    val claimed: Boolean
        get() = status == Status.CLAIMED.value
}
