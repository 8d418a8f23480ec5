/*
 * Holds a player's progress in a cumulative login activity, deserialized by Gson from the
 * annotated keys, and derives how many rewards are claimable and when the next one unlocks.
 * nextRewardTime reads nextDayTime, which depends on lastLoginDate and GameManager.gameTimeZone,
 * and checks it against the rewards list size and activityFinishDate.
 */
package app.fennetia.sdk.results

import app.fennetia.sdk.GameManager
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date

data class CumulativeLoginActivityData(
    @SerializedName("stage_index")
    val stageIndex: Int = -1,
    @SerializedName("claimed_index")
    var claimedIndex: Int = -1,
    @SerializedName("last_login_date")
    val lastLoginDate: Long = 0L,
    @SerializedName("activity_finish_time")
    val activityFinishDate: Long = 0L,
    @SerializedName("rewards")
    val rewards: ArrayList<CumulativeLoginReward> = arrayListOf()
) {
    /**
     * Moves lastLoginDate forward one calendar day in the game time zone and truncates it to
     * midnight, so a login at 15:30 gives 00:00:00.000 of the following day.
     */
    private val nextDayTime: Long
        get() {
            val calender = Calendar.getInstance(GameManager.gameTimeZone)
            calender.time = Date(lastLoginDate)
            calender.add(Calendar.DATE, 1)
            calender.set(Calendar.HOUR_OF_DAY, 0)
            calender.set(Calendar.MINUTE, 0)
            calender.set(Calendar.SECOND, 0)
            calender.set(Calendar.MILLISECOND, 0)
            return calender.timeInMillis
        }

    /**
     * With stageIndex 3 and claimedIndex 1, two stages are claimable, while the defaults of -1 and
     * -1 give 0.
     */
    val claimableCount: Int
        get() = stageIndex - claimedIndex

    // -1 once the last stage is reached, -2 when the next day falls after the activity ends
    val nextRewardTime: Long
        get() = when {
            stageIndex >= (rewards.size - 1) -> -1L
            nextDayTime >= activityFinishDate -> -2L
            else -> nextDayTime
        }
}
