/*
 * Shows a two-player collaboration screen. The user's and a teammate's points add up toward five
 * treasure thresholds, shown as a progress marker on a map, with reward dialogs and a reminder to
 * the partner that is limited by a cooldown. onCreate loads cached collaboration data,
 * onCreateView builds the view, and each onResume requests fresh status, which arrives through
 * onTeamCollaborationChanged while the fragment is resumed. updateData copies matching data into
 * the fields, and updateUI pushes those fields into the binding, doing nothing once the view is
 * gone. Claims and reminders run in lifecycleScope coroutines that wait on dialogs and
 * CollaborationManager calls.
 */
package app.fennetia.sdk.results

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.AppConfig
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.ResettableClickListener
import app.fennetia.sdk.click.ScaleTouchListener
import app.fennetia.sdk.collaboration.CollaborationManager
import app.fennetia.sdk.collaboration.CollaborationTreasureView
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadRemoteImage
import app.fennetia.sdk.setClickListenerSafe
import app.member.center.jp.R
import kotlinx.coroutines.launch
import app.ui.binding.CollaborationFragmentBinding
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class CollaborationFragment : Fragment(), AccountUtils.AccountListener {

    data class PositionSettings(val horizontalBias: Float, val verticalBias: Float)

    companion object {
        /**
         * The "tc_id" key must match the one read by the tcId getter; updateData drops any data
         * whose id differs from it.
         */
        fun newInstance(tcId: Int): CollaborationFragment {
            return CollaborationFragment().apply {
                arguments = Bundle().apply { putInt("tc_id", tcId) }
            }
        }
    }

    /**
     * Set only after onCreateView has finished wiring the views and cleared in onDestroyView, so
     * every UI update checks it for null first.
     */
    var binding: CollaborationFragmentBinding? = null
    private var userPoints = 0
    private var teammatePoints = 0
    private var endTime = 0L
    /**
     * Epoch millis after which the partner may be reminded again; remainReminderTime is positive
     * while the cooldown runs.
     */
    private var nextReminderTimestamp: Long = 0
    var userName = "あなた"
    private var teammateName: String = "Elephant"
    private var thankYouCard: ThankYouCard? = null

    /**
     * Five placeholder thresholds (100 to 500 points, status 0) used until updateData replaces the
     * whole list with the server's list.
     */
    private var rewardList = arrayListOf(
        TeamCollaborationStatus.TeamCollaborationRewardsBean(100, rewardsStatus = 0),
        TeamCollaborationStatus.TeamCollaborationRewardsBean(200, rewardsStatus = 0),
        TeamCollaborationStatus.TeamCollaborationRewardsBean(300, rewardsStatus = 0),
        TeamCollaborationStatus.TeamCollaborationRewardsBean(400, rewardsStatus = 0),
        TeamCollaborationStatus.TeamCollaborationRewardsBean(500, rewardsStatus = 0),
    )
    private val remainReminderTime: Long
        get() = nextReminderTimestamp - System.currentTimeMillis()

    /**
     * Returns true only when the data exists and its id equals this fragment's tcId, so callers
     * refresh the UI only for their own collaboration. A null currentStatus keeps the previous
     * points, names and rewards, and a null thankYouCard keeps the previous card.
     */
    private fun updateData(data: TeamCollaboration?): Boolean {
        if (data == null) return false
        if (tcId == null || data.id != tcId) return false
        Log.d("CollaborationFragment", "Update data: $data")
        this.endTime = data.endTime
        data.currentStatus?.let { status ->
            userPoints = status.self.points
            teammateName = status.teammate.nickname
            teammatePoints = status.teammate.points
            nextReminderTimestamp = status.reminder.nextReminderTime

            rewardList = status.rewardList
        }
        data.thankYouCard?.let {
            thankYouCard = it
        }
        return true
    }

    private val totalPoints: Int
        get() = userPoints + teammatePoints

    /**
     * Maps the combined points to a map step by linear interpolation between the steps of the last
     * reached and the next unreached treasure. For example, with rewards at 100 and 200, treasure
     * steps 4 and 10, and 150 total points, the index is 1 and the step is
     * (10-4)*(150-100)/(200-100)+4 = 7. Integer division truncates, and multiplying before
     * dividing keeps the fraction from collapsing to zero. Below the first threshold the previous
     * point and step both default to 0.
     */
    private fun getCurrentStep(): Int {
        val curRewardIdx = rewardList.indexOfFirst { it.points > totalPoints } // 检查当前宝箱index
        // Every threshold reached, or the next one beyond the fifth, puts the marker on the final
        // position.
        return if (curRewardIdx == -1 || curRewardIdx >= 5) {
            positionList.size - 1
        } else {
            val lastTargetPoints = rewardList.getOrNull(curRewardIdx - 1)?.points ?: 0
            val curTargetPoints = rewardList[curRewardIdx].points
            val lastTargetStep = getTreasureStepList().getOrNull(curRewardIdx - 1) ?: 0
            val curTargetStep = getTreasureStepList()[curRewardIdx]
            (curTargetStep - lastTargetStep) * (totalPoints - lastTargetPoints) /
                (curTargetPoints - lastTargetPoints) + lastTargetStep
        }
    }

    /**
     * Returns the launched Job. While the cooldown is still running, only a failure toast is shown
     * and nothing is sent.
     */
    private fun remindPartner(context: Context) = lifecycleScope.launch {
        if (remainReminderTime > 0) {
            toastRemindFailed(context)
            return@launch
        }

        // Hide button immediately when click
        nextReminderTimestamp = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(300)
        updateReminderButtonUI()
        val success = CollaborationManager.sendTeamCollaborationReminder(context, tcId)
        if (success) {
            showRemindSuccess(context)
        } else {
            // Show the button again when sending failed
            nextReminderTimestamp = System.currentTimeMillis()
            updateReminderButtonUI()
            Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Waits for the user to close the success dialog; only the positive button opens the mission
     * screen.
     */
    private fun showRemindSuccess(context: Context) = lifecycleScope.launch {
        val dialog = DialogFactory.createTcRemindSuccessDialog(context)
        val resultType = dialog.awaitResult()
        if (resultType == GameCenterDialog.ResultType.POSITIVE.value) {
            goToMission()
        }
    }

    private fun showRule(binding: CollaborationFragmentBinding, endTime: Long) {
        val context = binding.root.context
        DialogFactory.createTcRuleDialog(context, endTime).show()
    }

    /**
     * The dialog is marked current when index is the first reward whose status is 1. It returns
     * "mission" to go to missions, or the positive value to claim.
     */
    private fun showRewardPreview(context: Context, index: Int, treasureImage: Int) = lifecycleScope.launch {
        val isCurrent = rewardList.indexOfFirst { it.rewardsStatus == 1 } == index
        val rewardDialog = DialogFactory.createCollaborationRewardDialog(
            context,
            isCurrent,
            treasureImage,
            rewardList[index].rewardsStatus,
            rewardList[index].points,
            rewardList[index].rewards.gems,
            rewardList[index].rewards.tickets,
            rewardList[index].rewards.missionMultiplier,
        )
        val result = rewardDialog.awaitResult()
        if (result == "mission") {
            goToMission()
        } else if (result == GameCenterDialog.ResultType.POSITIVE.value) {
            // A successful claim stores the server's totals, the reward included.
            val success = CollaborationManager.claimTeamCollaborationRewards(context, tcId)
            if (!success) {
                Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
            } else {
                // rewardList is read again after the suspended claim, so if the listener swapped
                // in a new list meanwhile, these checks use the new entry at the same index.
                if (rewardList[index].rewards.gems > 0) {
                    mActivity?.animateCollectGems(true)
                }
                if (rewardList[index].rewards.tickets > 0) {
                    mActivity?.animateCollectTickets(true)
                }
            }
        }
    }

    /**
     * mActivity is null when the host is not MainActivity or the fragment is detached; navigation
     * is then skipped without error.
     */
    private fun goToMission() {
        mActivity?.openMissionAndP()
    }

    private fun leave() {
        mActivity?.popFragment()
    }

    /**
     * Reads the cached state before super.onCreate so that the fields already hold data when
     * onCreateView binds the dashboards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val context = requireContext()
        val data = AccountUtils.getTeamCollaboration(context)
        updateData(data)
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = CollaborationFragmentBinding.inflate(inflater, container, false)
        binding.background.loadImageResource(R.drawable.img_collaboration_background)
        binding.title.loadRemoteImage("img_title_collaboration", R.drawable.img_title_collaboration)
        binding.bridge.loadImageResource(R.drawable.img_collaboration_bridge)
        binding.collaborationMissionButton.loadImageResource(R.drawable.img_collaboration_mission_button)
        binding.collaborationMissionButtonTextBackground.loadImageResource(R.drawable.img_collaboration_mission_button_tag)
        // The mission button scales from its center between 100% and 110% for one second each way,
        // reversing forever.
        binding.collaborationMission.run {
            val blinkAnimation = ScaleAnimation(
                1.0f,
                1.1f,
                1.0f,
                1.1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
            ).apply {
                duration = 1000
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }

            startAnimation(blinkAnimation)

            setOnClickListener {
                AnalyticsEvents.trackCollaborationMissionButton(binding.root.context)
                goToMission()
            }
            setOnTouchListener(ScaleTouchListener())
        }

        // The dashboards are bound with whatever updateData set in onCreate; later changes go
        // through updatePoints in updateUI.
        binding.userDashboard.bind(userName, R.drawable.img_collaboration_avatar_user, userPoints)
        binding.teammateDashboard.bind(
            teammateName,
            R.drawable.img_collaboration_avatar_teammate_0,
            teammatePoints,
            binding.root.context.resources.getColor(R.color.collaboration_partner),
        )
        binding.reminderButton.setOnClickListener {
            val context = binding.root.context
            remindPartner(context)
        }

        // Enabling CHANGING transitions animates the map's children when their layout changes,
        // such as when the step marker moves.
        binding.map.run {
            val layoutTransition = layoutTransition
            layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        }

        if (AppConfig.isDebug()) {
            // Debug builds only: each title tap adds 10 local points and marks every reward with
            // status 0 and a threshold at or below userPoints as status 1, without contacting the
            // server.
            binding.title.setOnClickListener {
                userPoints += 10
                rewardList.forEach { item ->
                    if (item.rewardsStatus == 0 && userPoints >= item.points) {
                        item.rewardsStatus = 1
                    }
                }
                updateUI()
            }
        }
        binding.treasure0.state = CollaborationTreasureView.TreasureState.LOCKED
        val treasureList = binding.getUiTreasureList()
        treasureList.forEachIndexed { i, it ->
            it.setOnClickListener(object : ResettableClickListener() {
                // reset runs only after the preview coroutine, including any claim, has finished,
                // because join suspends until that Job completes.
                override fun onOneClick(v: View?, reset: () -> Unit) {
                    val context = it.context
                    AnalyticsEvents.trackCollaborationTreasure(context, it.state, i)
                    lifecycleScope.launch {
                        showRewardPreview(
                            context,
                            i,
                            it.getStateResId(),
                        ).join()
                        reset()
                    }
                }
            })
        }
        binding.backButton.setClickListenerSafe {
            leave()
        }
        binding.ruleButton.run {
            setOnClickListener { showRule(binding, endTime) }
            setOnTouchListener(ScaleTouchListener())
        }
        val context = binding.root.context
        // The rule dialog opens automatically while the stored show count is below 1.
        if (AccountUtils.getShowCollaborationRuleTimes(context) < 1) {
            showRule(binding, endTime)
        }

        binding.scrollToUser()
        // Assigned before updateUI because updateUI does nothing while binding is null.
        this.binding = binding
        updateUI()

        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            val thankCard = AccountUtils.getThankYouCard(it)
            if (thankCard != null) {
                DialogFactory.buildThankYouCardDialog(it, thankCard).show()
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * The listener is registered before the status request starts, so the response reaches
     * onTeamCollaborationChanged; onPause unregisters it, and updates that arrive while paused are
     * missed until the next resume.
     */
    override fun onResume() {
        super.onResume()
        AccountUtils.addListener(this)
        lifecycleScope.launch {
            CollaborationManager.getTeamCollaborationStatus(requireContext(), tcId)
        }
    }

    override fun onPause() {
        super.onPause()
        AccountUtils.removeListener(this)
    }

    private val mActivity: MainActivity?
        get() = activity as? MainActivity

    private fun updateUI() {
        binding?.updateTreasures(rewardList)
        binding?.updateCurrentStep(getCurrentStep())
        binding?.userDashboard?.updatePoints(userPoints)
        binding?.teammateDashboard?.updatePoints(teammatePoints)
        updateReminderButtonUI()
    }

    /**
     * Called by AccountUtils whenever the stored collaboration changes; data for another tcId is
     * ignored.
     */
    override fun onTeamCollaborationChanged(data: TeamCollaboration?) {
        if (updateData(data)) updateUI()
    }

    /**
     * The button is visible only when the cooldown has ended, meaning the remaining time is zero
     * or negative.
     */
    private fun updateReminderButtonUI() {
        val binding = binding ?: return
        val isVisible = remainReminderTime <= 0
        binding.updateReminderButton(isVisible)
    }

    private fun toastRemindSuccess(context: Context) {
        // Picks one of the two success messages with equal probability.
        val resId = if (Random.nextInt(2) == 0) {
            R.string.toast_send_collaboration_reminder_success_1
        } else {
            R.string.toast_send_collaboration_reminder_success_2
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    private fun toastRemindFailed(context: Context) {
        val resId = if (Random.nextInt(2) == 0) {
            R.string.toast_send_collaboration_reminder_failed_1
        } else {
            R.string.toast_send_collaboration_reminder_failed_2
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Null only when arguments are missing; if the Bundle lacks "tc_id", getInt returns 0.
     */
    private val tcId: Int?
        get() = arguments?.getInt("tc_id")
}
