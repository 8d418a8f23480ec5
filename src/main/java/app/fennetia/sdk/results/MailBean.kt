/*
 * Models one mail message with its rewards, and derives claim and delete eligibility from the
 * reward amounts and the numeric status. A mail carries rewards if any reward field is positive.
 * Such a mail stays claimable until its status reaches CLAIMED and becomes deletable only from
 * CLAIMED onward. A mail without rewards becomes deletable once it is READ.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class MailBean(
    @SerializedName("mail_id") val mailId: Int = 0,
    @SerializedName("mail_status") var mailStatus: Int = 0,
    val title: String = "",
    val content: String = "",
    @SerializedName("send_time") val sendTime: Long? = null,
    @SerializedName("read_time") val readTime: Long? = null,
    @SerializedName("available_time") val availableTime: Long? = null,
    val rewards: MailRewardsBean = MailRewardsBean(),
    @SerializedName("gems_back_wheel_settings") var gemsBackWheelSettings: LuckyWheelSettings? = null
) : ApiResult() {
    val hasGemsReward get() = rewards.gems > 0
    val hasDollarsReward get() = rewards.dollar > 0.0
    val hasTicketsReward get() = rewards.tickets > 0
    val hasWheelsReward get() = rewards.prizeWheelNum > 0
    val hasGemsBackWheelReward get() = rewards.gemsBackWheelGiftId > 0
    val hasAnyRewards get() = hasGemsReward || hasDollarsReward || hasTicketsReward || hasWheelsReward || hasGemsBackWheelReward

    /**
     * For example, gems 5 with status 1 (READ) is claimable, while status 2 (CLAIMED) is not.
     */
    val claimable get() = hasAnyRewards && mailStatus < Status.CLAIMED.value

    val deletable
        get() = when (hasAnyRewards) {
            true -> mailStatus >= Status.CLAIMED.value
            false -> mailStatus >= Status.READ.value
        }

    enum class Status(val value: Int) {
        UNREAD(0),
        READ(1),
        CLAIMED(2),
        DELETED(3)
    }

    open class GemsBackWheelSettings(
        val available: Boolean = false,
        @SerializedName("gems_entered") val gemsEntered: Int = 0
    ) : LuckyWheelSettings()
}
