/*
 * Describes one reward entry for the cumulative login activity, with each amount defaulting to
 * zero.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class CumulativeLoginReward(
    @SerializedName("gems")
    val gems: Int = 0,
    @SerializedName("dollar")
    val dollar: Float = 0F,
    @SerializedName("prize_wheel")
    val luckyWheels: Int = 0,
    @SerializedName("tickets")
    val tickets: Int = 0,
    @SerializedName("free_gashapon")
    val freeGashapon: Int = 0,
    @SerializedName("piggy")
    val piggy: Float = 0F,
    @SerializedName("slot_machine")
    val slot: Int = 0
)
