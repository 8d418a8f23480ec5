/*
 * Shows a battle screen that compares the user's points with an opponent's, runs a countdown,
 * drops in a reward box, and offers two action buttons styled by the battle state. onCreateView
 * inflates the binding and wires clicks, then calls updateView to draw from locally stored account
 * data and refreshData to call BattleManager and redraw. onViewCreated starts the reward-box
 * animation, which may show the rewards when it ends, and a once-per-second countdown loop. All
 * coroutines reach the views through the nullable binding, which onDestroyView clears.
 */
package app.fennetia.sdk.battle

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadRemoteImage
import app.fennetia.sdk.setHtmlTextWithImage
import app.member.center.jp.R
import app.ui.binding.BattleFragmentBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BattleFragment : Fragment() {
    /**
     * Set at the end of onCreateView and cleared in onDestroyView; every use goes through a safe
     * call, so a coroutine that runs after the view is gone changes nothing.
     */
    private var binding: BattleFragmentBinding? = null

    /**
     * Null when the host is not a MainActivity, in which case navigation clicks do nothing.
     */
    private val mainActivity: MainActivity?
        get() = activity as? MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val newBinding = BattleFragmentBinding.inflate(inflater, container, false)

        newBinding.background.loadRemoteImage(
            "img_battle_background",
            R.drawable.img_battle_background
        )
        newBinding.title.loadImageResource(
            R.drawable.img_battle_title
        )
        newBinding.backButton.setOnClickListener(object : OneShotClickListener() {
            // The elvis makes the body Unit either way, so a click with no MainActivity host is
            // ignored.
            override fun onAllowedClick(view: View) = mainActivity?.popFragment() ?: Unit
        })
        newBinding.rewardBox.loadImageResource(
            R.drawable.img_battle_reward_box_red
        )
        newBinding.rule.setHtmlTextWithImage(BattleManager.getBattleRule(newBinding.root.context))
        newBinding.kenkenSpeaking.loadRemoteImage(
            "img_kenken_speaking",
            R.drawable.img_kenken_speaking
        )
        // Both buttons share one handler, which does nothing unless the battle state is OPENED.
        newBinding.firstButton.setOnClickListener(object : OneShotClickListener() {
            override fun onAllowedClick(view: View) {
                startBattleIfReady()
            }
        })
        newBinding.secondButton.setOnClickListener(object : OneShotClickListener() {
            override fun onAllowedClick(view: View) {
                startBattleIfReady()
            }
        })
        // Assigned before the two calls below because the coroutines they launch read binding to
        // find the views.
        binding = newBinding
        // Draws stored data first; refreshData then redraws once BattleManager has been called, so
        // the screen is not blank while waiting.
        updateView()
        refreshData()

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context ?: return

        // Runs on the fragment's scope rather than the view's; the end listener keeps the context
        // captured above.
        lifecycleScope.launch {
            binding?.rewardBox?.let { rewardBox ->
                // Drop the reward box in with a small bounce
                val animator: ObjectAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(
                        rewardBox,
                        PropertyValuesHolder.ofFloat(
                            "translationY",
                            -80f,
                            0f,
                            -20f,
                            0f
                        )
                    )
                // Keyframes -80, 0, -20, 0 over 600 ms: the box falls from 80 px above, bounces up
                // 20 px, and settles.
                animator.duration = 600
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) = Unit
                    override fun onAnimationEnd(animator: Animator) {
                        // Rewards are shown only while the invitation flag is unset; nothing here
                        // sets that flag.
                        if (!AccountUtils.hasShownBattleInvitation(context)) {
                            BattleManager.showBattleRewards(context)
                        }
                    }
                    override fun onAnimationCancel(animator: Animator) = Unit
                    override fun onAnimationRepeat(animator: Animator) = Unit
                })
                animator.start()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The loop is cancelled when the view drops below STARTED and restarts on the next
            // start, so the countdown only ticks while visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    // The remaining time is divided by 1000 to get the seconds that
                    // formatElapsedTime expects, e.g. 3,725,000 gives 3725 s, shown as 1:02:05.
                    binding?.countdown?.text = String.format(
                        context.getString(R.string.text_fragment_battle_countdown),
                        DateUtils.formatElapsedTime(BattleManager.getRemainingTime(context) / 1000)
                    )

                    // Each tick waits 1 s after formatting, so the period is slightly longer than
                    // a second.
                    delay(1000)
                }
            }
        }
    }

    /**
     * Returns the Job so a caller can wait on or cancel it; with no context the job ends without
     * redrawing.
     */
    fun refreshData(): Job {
        return lifecycleScope.launch {
            val context = context ?: return@launch

            BattleManager.getCurrentBattleStatus(context)

            updateView()
        }
    }

    fun updateView(): Job {
        return lifecycleScope.launch {
            val context = context ?: return@launch

            val battleStatus = AccountUtils.getCurrentBattleStatus(context)
            val rewards = AccountUtils.getCurrentBattleRewards(context)

            binding?.let {
                // The user's row always passes true for the Facebook share flag, and the
                // opponent's row always passes false.
                it.userDashboard.bindPlayerRow(
                    isWinner = battleStatus.isWinner,
                    isFacebookShare = true,
                    avatar = battleStatus.self.avatarPicture,
                    name = battleStatus.self.nickname,
                    max = battleStatus.pointsLimit,
                    target = battleStatus.participantPointsThreshold,
                    myPoint = battleStatus.self.points
                )
                // The opponent is marked winner only when the user is not and has strictly fewer
                // points; at 120 against 120 with isWinner false, neither row is marked.
                it.opponentDashboard.bindPlayerRow(
                    isWinner = !battleStatus.isWinner && battleStatus.opponent.points > battleStatus.self.points,
                    isFacebookShare = false,
                    avatar = battleStatus.opponent.avatarPicture,
                    name = battleStatus.opponent.nickname,
                    max = battleStatus.pointsLimit,
                    target = battleStatus.participantPointsThreshold,
                    myPoint = battleStatus.opponent.points
                )

                val giveawaysCenterStatus = AccountUtils.getGiveawaysCenterStatus(context)
                // Falls back to 500 when no giveaways status is stored; with a multiplier of 3 the
                // text gets 500 and 1500.
                val passiveGemsLimit = giveawaysCenterStatus?.passiveGemsLimit ?: 500
                it.kenkenSpeakingWord.text = String.format(
                    context.getString(R.string.text_fragment_battle_kenken_word),
                    passiveGemsLimit,
                    passiveGemsLimit * rewards.getMaxPassiveGemsLimitMultiplier()
                )

                val battleState = BattleManager.getBattleState(context)
                // Both buttons get the same label, background and padding.
                listOf(it.firstButton, it.secondButton).forEach { button ->
                    button.setText(getButtonLabel(battleState))
                    button.setBackgroundResource(getButtonBackground(battleState))
                    // Padding is reapplied after the background change, since setting a background
                    // drawable can replace the view's padding with the drawable's own.
                    button.setPadding(
                        button.context.resources.getDimensionPixelSize(R.dimen.button_padding_left),
                        button.context.resources.getDimensionPixelSize(R.dimen.button_padding_top),
                        button.context.resources.getDimensionPixelSize(R.dimen.button_padding_right),
                        button.context.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
                    )
                }
            }
        }
    }

    private fun startBattleIfReady() {
        val context = context ?: return

        // Any state other than OPENED makes the click a no-op, even though the button stays
        // enabled.
        if (BattleManager.getBattleState(context) == BattleStatus2.OPENED) {
            // With no connected games a dialog is shown instead of opening the missions.
            if (AccountUtils.countConnectedGames(context) < 1) {
                DialogFactory.createBattleNoGameDialog(context).show()
            } else {
                mainActivity?.openMissionFragment()
            }
        }
    }

    companion object {
        private val TAG = BattleFragment::class.java.simpleName

        fun getButtonLabel(
            stage: BattleStatus2
        ): Int {
            return when (stage) {
                // Only END gets the negative label; every other state, OPENED included, gets the
                // positive one.
                BattleStatus2.END -> R.string.button_fragment_battle_negative
                else -> R.string.button_fragment_battle_positive
            }
        }

        fun getButtonBackground(
            stage: BattleStatus2
        ): Int {
            return when (stage) {
                // Only OPENED gets the primary shape; all other states are drawn gray.
                BattleStatus2.OPENED -> R.drawable.shape_button_primary
                else -> R.drawable.shape_button_default_gray
            }
        }
    }
}
