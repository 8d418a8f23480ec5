/*
 * Shows a battle entrance card whose title, countdown text and image follow the current battle
 * state and times from BattleManager and AccountUtils. While the view is at least STARTED, a loop
 * refreshes the card once a second through updateView, and the loop stops when the view is
 * stopped. Tapping the image, debounced, records an analytics event and hands the click to
 * BattleManager. The companion holds the state-to-text and state-to-image mappings used by each
 * refresh.
 */
package app.fennetia.sdk.battle

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.loadRemoteImage
import app.member.center.jp.R
import app.ui.binding.BattleEntranceBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class BattleEntranceFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; anything running after the view is gone
     * sees null and skips its UI updates.
     */
    var binding: BattleEntranceBinding? = null
        private set

    val mActivity: MainActivity?
        get() = activity as? MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BattleEntranceBinding.inflate(layoutInflater, container, false)
        binding?.image?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                val activity = mActivity
                // A fragment detached from its activity, or hosted by another activity type,
                // ignores the tap.
                activity ?: return
                AnalyticsEvents.trackBattleEntrance(activity, BattleManager.getBattleState(activity))
                BattleManager.handleBattleClick(activity)
            }
        })

        // Uses the view's lifecycle, so the refresh loop ends with the view rather than with the
        // fragment.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Repeat when the lifecycle is STARTED and cancel
            // when the lifecycle is STOPPED
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    updateView()
                    delay(1000)
                }
            }
        }
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Each call launches a separate job on the fragment's scope that reads the battle times,
     * computes the remaining time and writes all three views through the nullable binding.
     */
    private fun updateView(): Job {
        return lifecycleScope.launch {
            val context = this@BattleEntranceFragment.context ?: return@launch

            val battleStartTime = AccountUtils.getCurrentBattleStartTime(context)
            val battleEndTime = AccountUtils.getCurrentBattleEndTime(context)
            val now = System.currentTimeMillis()
            val remainTime = Companion.calcRemainTime(now, battleStartTime, battleEndTime)
            val state = BattleManager.getBattleState(context)

            binding?.title?.setText(Companion.getTitleResId(state, remainTime))
            binding?.countdown?.text = Companion.formatRemainingText(state, remainTime, battleStartTime)
            binding?.image?.let {
                it.loadRemoteImage(Companion.getImageName(state), Companion.getImageResId(state))
            }
        }
    }

    companion object {
        private val TAG = BattleEntranceFragment::class.java.simpleName

        /**
         * States other than NO_BATTLE, END and OPENED pick a preparation title by remaining time:
         * 23 hours gives the under-a-day title, 30 hours the longer one.
         */
        fun getTitleResId(battleState: BattleStatus2, remainTime: Long): Int {
            return if (battleState == BattleStatus2.NO_BATTLE) R.string.title_battle_entrance_no_battle
            else if (battleState == BattleStatus2.END) R.string.title_battle_entrance_end
            else if (battleState == BattleStatus2.OPENED) R.string.title_battle_entrance_opened
            else if (remainTime < TimeUnit.DAYS.toMillis(1)) R.string.title_battle_entrance_prepared
            else R.string.title_battle_entrance_prepared_more_than_1_day
        }

        // calculate how much time left for display
        fun calcRemainTime(now: Long, battleStartTime: Long, battleEndTime: Long): Long {
            // Counts down to the start before the battle, to the end during it, and gives 0 after
            // it; with start 10000 and end 20000, now 5000 and now 15000 both give 5000, while now
            // 25000 gives 0.
            return if (now < battleStartTime)
                       battleStartTime - now
                   else if (now < battleEndTime)
                       battleEndTime - now
                   else
                       0L
        }

        fun  formatRemainingText(battleState: BattleStatus2, remainTime: Long, battleStartTime: Long): String {
            // END shows a fixed label; PREPARED with over a day left shows the start date as month
            // and day; otherwise the time is shown as elapsed time, so 3725000 ms becomes 1:02:05.
            return if (battleState == BattleStatus2.END)
                       "終了"
                   else if (remainTime > TimeUnit.DAYS.toMillis(1) && battleState == BattleStatus2.PREPARED)
                       DateFormatter.formatDate(battleStartTime, "M月d日")
                   else
                       DateUtils.formatElapsedTime(remainTime / 1000)
        }

        /**
         * Paired with getImageResId: OPENED and END use the welcome image and every other state
         * the sleep image, by name and by drawable.
         */
        fun getImageName(state: BattleStatus2): String {
            return when(state) {
                BattleStatus2.OPENED -> "img_battle_entrance_kenken_welcome"
                BattleStatus2.END -> "img_battle_entrance_kenken_welcome"
                BattleStatus2.PREPARED -> "img_battle_entrance_kenken_sleep"
                else -> "img_battle_entrance_kenken_sleep"
            }
        }

        fun getImageResId(state: BattleStatus2): Int {
            return when(state) {
                BattleStatus2.OPENED -> R.drawable.img_battle_entrance_kenken_welcome
                BattleStatus2.END -> R.drawable.img_battle_entrance_kenken_welcome
                BattleStatus2.PREPARED -> R.drawable.img_battle_entrance_kenken_sleep
                else -> R.drawable.img_battle_entrance_kenken_sleep
            }
        }
    }
}
