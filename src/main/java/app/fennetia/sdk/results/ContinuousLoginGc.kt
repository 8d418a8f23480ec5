/*
 * Tracks a login reward schedule where a Reward counts as unlocked once its day is at most days.
 * Claiming runs as a status cycle: claimingRewards moves unlocked NOT_CLAIMED rewards to CLAIMING,
 * and claimRewardsFailed moves CLAIMING ones back to NOT_CLAIMED. claimable and claimableRewards
 * share the unlocked-and-NOT_CLAIMED test, so they must be read before claimingRewards runs, since
 * afterwards the pending rewards no longer match. Rewards are mutated in place through rewardList.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName
import kotlin.random.Random

data class ContinuousLoginGc(
    val days: Int = 1,
    var enable: Boolean = true,
    @SerializedName("reward_list") val rewardList: ArrayList<Reward> = arrayListOf()
) {

    companion object {
        // Random rewards for days 1..10, for testing
        val testRewardList: ArrayList<Reward>
            get() {
                val list = arrayListOf<Reward>()
                // Yields days 1..10, num from 0 to 1000, status 0 or 1 (never CLAIMING) and any of
                // the four types.
                for (i in 0 until 10) {
                    list.add(
                        Reward(
                            i + 1,
                            Random.nextInt(1001).toFloat(),
                            Random.nextInt(2),
                            Random.nextInt(4)
                        )
                    )
                }
                return list
            }
    }

    /**
     * Status and type are stored as raw Ints, so values outside the enums match no branch and are
     * left out of the totals.
     */
    data class Reward(
        val day: Int = 0,
        val num: Float = 0f,
        var status: Int = Reward.Status.NOT_CLAIMED.value,
        @SerializedName("reward_type") val rewardType: Int = Reward.Type.GEMS.value
    ) {

        enum class Type(val value: Int) {
            GEMS(0),
            DOLLARS(1),
            TICKET(2),
            WHEEL(3)
        }

        enum class Status(val value: Int) {
            NOT_CLAIMED(0),
            CLAIMED(1),
            CLAIMING(2)
        }
    }

    /**
     * Only this check reads enable; CLAIMING rewards do not count, e.g. days = 3 with day 3
     * CLAIMING and day 2 CLAIMED gives false.
     */
    val claimable: Boolean
        get() {
            if (!enable) return false

            val iterator = rewardList.iterator()
            while (iterator.hasNext()) {
                val reward = iterator.next()
                if (reward.day <= days && reward.status == Reward.Status.NOT_CLAIMED.value)
                    return true
            }

            return false
        }

    /**
     * Ignores enable. Gems, tickets and wheel truncate each num before adding while dollars keep
     * fractions, e.g. gems 2.7 + 3.9 give 5 and dollars 0.5 + 1.25 give 1.75.
     */
    val claimableRewards: ClaimContinuousLoginRewardResult.RewardClaimed
        get() {
            var gemsTotal = 0
            var dollarsTotal = 0f
            var ticketTotal = 0
            var wheelTotal = 0
            val iterator = rewardList.iterator()
            while (iterator.hasNext()) {
                val reward = iterator.next()
                if (reward.day <= days && reward.status == Reward.Status.NOT_CLAIMED.value) {
                    if (reward.rewardType == Reward.Type.GEMS.value) {
                        gemsTotal += reward.num.toInt()
                    } else if (reward.rewardType == Reward.Type.DOLLARS.value) {
                        dollarsTotal += reward.num
                    } else if (reward.rewardType == Reward.Type.TICKET.value) {
                        ticketTotal += reward.num.toInt()
                    } else if (reward.rewardType == Reward.Type.WHEEL.value) {
                        wheelTotal += reward.num.toInt()
                    }
                }
            }
            return ClaimContinuousLoginRewardResult.RewardClaimed(gemsTotal, dollarsTotal, ticketTotal, wheelTotal)
        }

    /**
     * Reverts every CLAIMING reward whatever its day, so claimable turns true again.
     */
    fun claimRewardsFailed() {
        val iterator = rewardList.iterator()
        while (iterator.hasNext()) {
            iterator.next().apply {
                if (this.status == Reward.Status.CLAIMING.value) {
                    this.status = Reward.Status.NOT_CLAIMED.value
                }
            }

        }
    }

    /**
     * Ignores enable and never sets CLAIMED; that state only arrives from outside.
     */
    fun claimingRewards() {
        val iterator = rewardList.iterator()
        while (iterator.hasNext()) {
            iterator.next().apply {
                if (this.day <= days && this.status == Reward.Status.NOT_CLAIMED.value) {
                    this.status = Reward.Status.CLAIMING.value
                }
            }
        }
    }

    /**
     * Returns the first reward whose day equals days exactly, regardless of status, or null when
     * none does.
     */
    val todayReward: Reward?
        get() {
            val iterator = rewardList.iterator()
            while (iterator.hasNext()) {
                val o = iterator.next()
                if (o.day == days) return o
            }

            return null
        }
}
