/*
 * Lists the reward amounts attached to a mail; zero means none, since MailBean only checks for
 * positive values.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class MailRewardsBean(
    val gems: Int = 0,
    val dollar: Double = 0.0,
    val tickets: Int = 0,
    @SerializedName("prize_wheel_num") val prizeWheelNum: Int = 0,
    @SerializedName("gems_back_wheel_gift_id") val gemsBackWheelGiftId: Int = 0
)
