/*
 * Holds a Gson-parsed team collaboration snapshot: the player and teammate members, a reminder
 * countdown and a reward list, with counts and point totals derived on read from those parts.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class TeamCollaborationStatus(
    @SerializedName("self")
    val self: TeamCollaborationMember = TeamCollaborationMember(),
    @SerializedName("teammate")
    val teammate: TeamCollaborationMember = TeamCollaborationMember(),
    @SerializedName("reminder")
    val reminder: TeamCollaborationReminder = TeamCollaborationReminder(),
    @SerializedName("rewards_list")
    val rewardList: ArrayList<TeamCollaborationRewardsBean> = ArrayList()
) {
    /**
     * Counts rewards whose status is anything but 0, so a list with statuses 0, 1 and 2 gives 2.
     */
    val reachRewardsCount get() = rewardList.count { it.rewardsStatus != 0 }
    /**
     * Recomputed on each read, e.g. 30 plus 45 gives 75.
     */
    val totalPoints get() = self.points + teammate.points

    data class TeamCollaborationMember(
        val nickname: String = "",
        val points: Int = 0
    )

    data class TeamCollaborationReminder(
        @SerializedName("next_reminder_count_down")
        val nextReminderCountdownSec: Double = 0.0
    ) {
        // Creation time; the countdown is counted from here
        val timestamp: Long = System.currentTimeMillis()

        /**
         * Adds the countdown, converted to milliseconds, to the creation time; 90.5 seconds
         * becomes 90500 ms after timestamp, with any fraction of a millisecond truncated.
         */
        val nextReminderTime get() = timestamp + (nextReminderCountdownSec * 1000).toLong()

        override fun toString() =
            "TeamCollaborationReminder(nextReminderCountdownSec=$nextReminderCountdownSec, nextReminderTime=$nextReminderTime)"
    }

    data class TeamCollaborationRewardsBean(
        val points: Int = 0,
        val rewards: RewardsBean = RewardsBean(),
        @SerializedName("rewards_status")
        var rewardsStatus: Int = 0
    ) {
        data class RewardsBean(
            val gems: Int = 0,
            val tickets: Int = 0,
            @SerializedName("mission_reward_multiplier") val missionMultiplier: Float = 0F
        )
    }
}
