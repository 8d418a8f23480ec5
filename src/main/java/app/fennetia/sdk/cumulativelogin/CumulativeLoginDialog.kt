/*
 * Shows a seven-slot cumulative login reward dialog and lets the user claim the next unlocked day.
 * Each CumulativeLoginReward is turned once into a list of RewardResources. refreshRewards binds
 * each list to one of the seven reward views, either as a single-item card or as a group of up to
 * four items, and hides slots without data. claimedIndex and stageIndex are the shared state from
 * which the claimable day, the shining light, the buttons and the kenken words are all derived. A
 * claim runs in a coroutine and calls GameManager; on success it advances claimedIndex, and every
 * claim attempt ends by redrawing through refreshRewards.
 */
package app.fennetia.sdk.cumulativelogin

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.viewbinding.ViewBinding
import app.fennetia.sdk.CollectibleItem
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.animation.ViewAnimations
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.click.ResettableClickListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadRemoteImage
import app.fennetia.sdk.results.CumulativeLoginReward
import app.fennetia.sdk.results.GiveawaysCenterStatus
import app.fennetia.sdk.setOneClickListener
import app.member.center.jp.R
import app.ui.binding.DialogCumulativeLoginBinding
import app.ui.binding.RewardCardBinding
import app.ui.binding.RewardItemBinding2
import java.text.DecimalFormat
import kotlinx.coroutines.launch

/**
 * claimedIndex and stageIndex are zero-based positions in rewardList: the last claimed day and the
 * last unlocked day. With claimedIndex = -1, the first claimable day is index 0.
 */
class CumulativeLoginDialog(
    context: Context,
    val startTime: Long,
    var claimedIndex: Int,
    private val stageIndex: Int,
    private val rewardList: ArrayList<CumulativeLoginReward>,
    private val type: RewardStyle
) : GameCenterDialog(context) {

    /**
     * One displayable reward amount. name is passed to the item description dialog, text is the
     * label shown next to the image, num keeps the raw amount, and isVector tells
     * loadImageResource how to load imageRes.
     */
    data class RewardResources(
        val name: String,
        val num: Number,
        val text: String,
        val imageRes: Int,
        val isVector: Boolean
    )

    /**
     * Chooses between the default icons and the luxury artwork, background and image width in
     * buildRewardResources and bindRewardCard.
     */
    enum class RewardStyle {
        DEFAULT, LUXURY
    }

    override var tag: String = "CumulativeLoginDialog"
    override var isDismissible: Boolean = true

    /**
     * Built once during construction, so it relies on type and context already being available.
     * Its indices line up with rewardList and with rewardViews.
     */
    private val rewardItems = rewardList.map(::buildRewardResources)

    /**
     * Makes claimReward refuse a second claim while the coroutine of the first is still running.
     * It is cleared only at the end of that coroutine.
     */
    private var isClaiming = false

    private val binding = DialogCumulativeLoginBinding.inflate(layoutInflater, null, false)

    /**
     * Exactly seven slots. The binding type of each slot decides whether refreshRewards binds it
     * as a single-item card or a multi-item group, and updateShiningLight relies on this count for
     * its 0..6 range.
     */
    private val rewardViews: ArrayList<ViewBinding> = arrayListOf(
        binding.reward1, binding.reward2, binding.reward3, binding.reward4, binding.reward5, binding.reward6, binding.reward7
    )

    override var dialogView: View = binding.root

    init {
        binding.dialogTitle.loadRemoteImage("img_cumulative_login_dialog_title", R.drawable.img_cumulative_login_dialog_title)
        binding.dialogBackground.loadRemoteImage("img_cumulative_login_dialog_background", R.drawable.img_cumulative_login_dialog_background)
        binding.kenken.loadRemoteImage("img_cumulative_login_kenken", R.drawable.img_cumulative_login_kenken)

        binding.dismissButton.setOnClickListener(object : OneShotClickListener() {
            override fun onAllowedClick(view: View) {
                dismissWithAnimation()
            }
        })

        binding.infoButton.setOnClickListener(object : ResettableClickListener() {
            override fun onOneClick(view: View?, reset: () -> Unit) {
                // reset() runs only after awaitResult returns, so the info button is re-armed once
                // the opened dialog has produced its result. With no lifecycleOwner nothing is
                // launched and reset is not called here.
                lifecycleOwner?.launch {
                    activity?.playSound(R.raw.sound_effect_tab_open)
                    DialogFactory.createCumulativeLoginDialog(context).awaitResult()
                    reset()
                }
            }
        })

        // startTime is rendered as a year-month-day hour:minute label that ends with the pattern's
        // own suffix.
        binding.deadline.text = DateFormatter.formatDate(startTime, "yyyy年MM月dd日HH:mmまで")

        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false)
        // All slots are bound during construction, so the first frame already reflects
        // claimedIndex and stageIndex.
        refreshRewards()

        // Hide kenken until it slides in
        binding.kenken.visibility = View.GONE

        // Slide in kenken, then show its words
        onShown = {
            binding.kenken.visibility = View.VISIBLE
            val slideAnim = ObjectAnimator.ofFloat(binding.kenken, "translationX", 300f, 0f)
            slideAnim.duration = 500
            slideAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The words wait until the slide ends. canClaim is true while an unlocked day
                    // is still unclaimed, and hasMoreRewards is true while days remain beyond
                    // stageIndex.
                    updateKenkenWords(nextClaimableIndex() >= 0, stageIndex + 1 < rewardList.size)
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            slideAnim.start()
        }
    }

    override fun configureWindow(window: Window) {
        super.configureWindow(window)
        // After the base configuration, the window is stretched to the full screen in both
        // directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Returns the day right after the last claimed one if that day is unlocked and exists, else
     * -1. Example with seven rewards: claimedIndex 2 and stageIndex 4 give 3, while claimedIndex 4
     * and stageIndex 4 give 5, which exceeds stageIndex, so the result is -1.
     */
    private fun nextClaimableIndex(): Int {
        val index = claimedIndex + 1
        return if (index <= stageIndex && index < rewardList.size) index else -1
    }

    private fun isNextClaimable(index: Int): Boolean {
        return index == nextClaimableIndex()
    }

    /**
     * Any index at or below claimedIndex counts as claimed, so claimed days always form a prefix
     * of the list.
     */
    private fun isClaimed(index: Int): Boolean {
        return index <= claimedIndex
    }

    private fun claimReward(index: Int) {
        // Every condition must hold: no claim in flight, index inside rewardList, day already
        // unlocked, and day not yet claimed. A -1 from nextClaimableIndex fails this check and is
        // only logged.
        if (!isClaiming && index >= 0 && index < rewardList.size && index <= stageIndex && index > claimedIndex) {
            Log.d(tag, "Claim reward $index")
            isClaiming = true
            scope.launch {
                // The collect animation for each item of the day is started before the claim
                // request is made.
                rewardItems[index].forEach {
                    animateCollectReward(CollectibleItem(it.imageRes, isVector = it.isVector), 20, true)
                }
                val cumulativeLoginStage: GiveawaysCenterStatus? =
                    GameManager.claimCumulativeLoginReward(context, index)
                // A non-null status means success. claimedIndex then moves up by exactly one, not
                // to index, and the activity refreshes its profile, items and cash.
                val success = cumulativeLoginStage?.also {
                    claimedIndex++
                    activity?.apply {
                        refreshProfile(true)
                        refreshItems(true)
                        refreshCash(true)
                    }
                } != null
                // On a null status claimedIndex is unchanged, so after the toast the same day
                // stays claimable.
                if (!success) {
                    Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
                }
                // The slots and the kenken words are redrawn whether the claim succeeded or not.
                refreshRewards()
                updateKenkenWords(nextClaimableIndex() >= 0, stageIndex + 1 < rewardList.size)
                isClaiming = false
            }
        } else {
            Log.e(
                tag,
                "Can't claim reward $index, listSize(${rewardList.size}, stageIndex($stageIndex), claimedIndex($claimedIndex))"
            )
        }
    }

    /**
     * Recomputes the shining light, the buttons and every slot from claimedIndex and stageIndex.
     * It is called during construction and at the end of each claim coroutine.
     */
    private fun refreshRewards() {
        updateShiningLight(nextClaimableIndex())
        updateButtons(nextClaimableIndex() >= 0)
        rewardViews.forEachIndexed { idx, view ->
            if (view is RewardItemBinding2) {
                // A slot past the end of rewardList, or a day with no positive amount, makes the
                // default item argument throw IndexOutOfBoundsException. Such a single card turns
                // INVISIBLE, so it keeps its space in the layout.
                try {
                    bindRewardCard(view, idx)
                } catch (ex: IndexOutOfBoundsException) {
                    view.root.visibility = View.INVISIBLE
                }
            } else if (view is RewardCardBinding) {
                try {
                    // Only an index past rewardList throws here. The failed group is removed with
                    // GONE and frees its space. A day with an empty item list instead hides all
                    // four of its item slots.
                    bindRewardGroup(view, idx)
                } catch (ex: IndexOutOfBoundsException) {
                    view.root.visibility = View.GONE
                }
            }
        }
    }

    private fun formatDayLabel(index: Int): String {
        // Turns the zero-based index into a one-based day label, so index 0 gives day 1.
        return String.format("%d日目", index + 1)
    }

    private fun updateShiningLight(index: Int) {
        // Only indices that have a view in rewardViews get the light. A -1 from nextClaimableIndex
        // stops the rotation and hides the light.
        if (index > -1 && index < 7) {
            // Anchor the light to the reward view at this index
            binding.shiningLight.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Constraining all four sides to the slot's id centres the light on that slot.
                leftToLeft = rewardViews[index].root.id
                rightToRight = rewardViews[index].root.id
                bottomToBottom = rewardViews[index].root.id
                topToTop = rewardViews[index].root.id
            }
            binding.shiningLight.visibility = View.VISIBLE

            binding.shiningLight.loadImageResource(R.drawable.img_lucky_wheel_shining_light)
            binding.shiningLight.startAnimation(ViewAnimations.createRotateAnimation())
        } else {
            binding.shiningLight.clearAnimation()
            binding.shiningLight.visibility = View.GONE
        }
    }

    private fun updateButtons(canClaim: Boolean) {
        // The buttons are visible only while some day can be claimed.
        binding.dialogButtonsContainer.visibility = if (canClaim) View.VISIBLE else View.GONE
        // A new one-shot listener is installed on every refresh, which re-arms the positive button
        // after each claim attempt. The index to claim is read when the button is clicked, not
        // when the listener is set.
        binding.dialogButtonPositive.setOnClickListener(object : OneShotClickListener() {
            override fun onAllowedClick(view: View) {
                activity?.playSound(R.raw.sound_effect_mission_complete)
                claimReward(nextClaimableIndex())
            }
        })
    }

    // Update kenken words based on claimable status
    private fun updateKenkenWords(canClaim: Boolean, hasMoreRewards: Boolean) {
        // Words appear only when nothing is claimable. The message then depends on whether days
        // remain after stageIndex. Example with seven rewards: stageIndex 3 picks the
        // come-back-tomorrow text, and stageIndex 6 picks the play-games text.
        if (canClaim) {
            binding.kenkenWordsContainer.visibility = View.GONE
        } else {
            binding.kenkenWordsContainer.visibility = View.VISIBLE
            binding.kenkenWords.text = context.getString(
                if (hasMoreRewards) R.string.kenken_words_cumulative_login_dialog_come_back_tomorrow
                else R.string.kenken_words_cumulative_login_dialog_play_games
            )

            // Slide the words in
            val animator = ObjectAnimator.ofFloat(binding.kenkenWordsContainer, "translationY", 100f, 0f)
            // The words start 100 px below their position and rise over 500 ms each time they are
            // shown.
            animator.duration = 500
            animator.start()
        }
    }

    /**
     * The defaults read the current claim state for index. The default items lookup throws
     * IndexOutOfBoundsException for indices past rewardList, and refreshRewards catches it.
     */
    private fun bindRewardGroup(
        binding: RewardCardBinding,
        index: Int,
        title: String = formatDayLabel(index),
        isClaimed: Boolean = isClaimed(index),
        isClaimable: Boolean = isNextClaimable(index),
        items: ArrayList<RewardResources> = rewardItems[index]
    ) {
        binding.title.text = title
        // Claimed days show the mask and claimButton, unclaimed days show the two sparkles, and
        // the two sets are never visible together.
        binding.mask.visibility = if (isClaimed) View.VISIBLE else View.GONE
        binding.claimButton.visibility = if (isClaimed) View.VISIBLE else View.GONE
        binding.sparkle1.visibility = if (!isClaimed) View.VISIBLE else View.GONE
        binding.sparkle2.visibility = if (!isClaimed) View.VISIBLE else View.GONE
        // Only the next claimable day is enabled, so the whole card acts as the claim trigger for
        // that day.
        binding.root.isEnabled = isClaimable
        binding.root.setOneClickListener { _, _ ->
            activity?.playSound(R.raw.sound_effect_mission_complete)
            claimReward(index)
        }
        // At most four items are shown. For a day with fewer items, the caught
        // IndexOutOfBoundsException hides the remaining image and number pairs, and items beyond
        // the fourth are not displayed.
        listOf(
            binding.image1 to binding.num1,
            binding.image2 to binding.num2,
            binding.image3 to binding.num3,
            binding.image4 to binding.num4
        ).forEachIndexed { i, (image, text) ->
            try {
                image.loadImageResource(items[i].imageRes, vector = items[i].isVector)
                image.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(view: View) {
                        DialogFactory.createSingleItemDescriptionDialog(
                            context = context, name = items[i].name
                        ).show()
                    }
                })
                // Set after setOnClickListener, which makes the view clickable. Item images
                // therefore take taps only when the card itself is not claimable, and on the
                // claimable card a tap reaches the claim listener instead.
                image.isClickable = !binding.root.isEnabled
                text.text = items[i].text
            } catch (ex: IndexOutOfBoundsException) {
                image.visibility = View.GONE
                text.visibility = View.GONE
            }
        }
    }

    /**
     * Only the first item of the day is shown. isCheckable is true for unlocked, unclaimed days.
     * Example: with claimedIndex 1 and stageIndex 3, indices 2 and 3 are checkable and get the
     * gold background and sparkles.
     */
    private fun bindRewardCard(
        binding: RewardItemBinding2,
        index: Int,
        title: String = formatDayLabel(index),
        isCheckable: Boolean = index <= stageIndex && claimedIndex + 1 <= index,
        isClaimed: Boolean = isClaimed(index),
        isClaimable: Boolean = isNextClaimable(index),
        item: RewardResources = rewardItems[index][0]
    ) {

        binding.title.text = title
        binding.image.loadImageResource(item.imageRes, vector = item.isVector)
        binding.num.text = item.text
        // Gold marks days that are unlocked and unclaimed; claimed days and locked days are
        // silver.
        binding.backgroundImage.loadImageResource(
            if (isCheckable && !isClaimed) R.drawable.img_cumulative_reward_gold
            else R.drawable.img_cumulative_reward_silver
        )
        binding.sparkle1.visibility = if (isCheckable && !isClaimed) View.VISIBLE else View.GONE
        binding.sparkle2.visibility = if (isCheckable && !isClaimed) View.VISIBLE else View.GONE
        binding.mask.visibility = if (isClaimed) View.VISIBLE else View.GONE
        binding.claimButton.visibility = if (isClaimed) View.VISIBLE else View.GONE
        binding.root.isEnabled = isClaimable
        binding.root.setOneClickListener { _, _ ->
            activity?.playSound(R.raw.sound_effect_mission_complete)
            claimReward(index)
        }
        binding.image.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                DialogFactory.createSingleItemDescriptionDialog(
                    context = context, name = item.name
                ).show()
            }
        })
        // As in bindRewardGroup, the item description opens only from cards that are not currently
        // claimable.
        binding.image.isClickable = !binding.root.isEnabled
        // The luxury style loads its own gold or silver background after the default one, which
        // replaces the earlier load.
        if (type == RewardStyle.LUXURY) {
            // Adjust the image layout for the luxury style
            binding.image.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The image then takes 60 percent of the width its constraints allow.
                matchConstraintPercentWidth = 0.6f
            }

            binding.backgroundImage.loadImageResource(
                if (isCheckable && !isClaimed) R.drawable.img_cumulative_reward_gold_luxury
                else R.drawable.img_cumulative_reward_silver_luxury
            )

            binding.num.setTextColor(binding.root.context.resources.getColor(R.color.text_primary))
        }
    }

    /**
     * Adds one entry per positive amount, in a fixed order: gems, coins, lucky wheels, tickets,
     * gashapon, slot. Zero or negative amounts add nothing, so a day with all zeros yields an
     * empty list. Example: gems 0, dollar 500 and tickets 2 give two entries, coins then tickets,
     * and bindRewardCard would show only the coins.
     */
    private fun buildRewardResources(reward: CumulativeLoginReward): ArrayList<RewardResources> {
        val rewardsList = ArrayList<RewardResources>()
        // The gem label is the bare amount, while every other entry's label starts with a × sign.
        if (reward.gems > 0)
            rewardsList.add(
                RewardResources(
                    name = "宝石",
                    num = reward.gems,
                    text = reward.gems.toString(),
                    imageRes = when (type) {
                        // For gems, coins and lucky wheels, isVector follows type: default-style
                        // icons load as vectors, and luxury images do not.
                        RewardStyle.DEFAULT -> R.drawable.ic_gem
                        RewardStyle.LUXURY -> R.drawable.img_gem_luxury
                    },
                    isVector = type == RewardStyle.DEFAULT
                )
            )
        // The coin label formats dollar with the currency_format pattern behind a × sign.
        if (reward.dollar > 0)
            rewardsList.add(
                RewardResources(
                    name = "コイン",
                    num = reward.dollar,
                    text = DecimalFormat("×${context.getString(R.string.currency_format)}").format(reward.dollar),
                    imageRes = when (type) {
                        RewardStyle.DEFAULT -> R.drawable.ic_dollar
                        RewardStyle.LUXURY -> R.drawable.img_dollar_luxury
                    },
                    isVector = type == RewardStyle.DEFAULT
                )
            )
        if (reward.luckyWheels > 0)
            rewardsList.add(
                RewardResources(
                    name = "ルーレット",
                    num = reward.luckyWheels,
                    text = String.format("×%d", reward.luckyWheels),
                    imageRes = when (type) {
                        RewardStyle.DEFAULT -> R.drawable.ic_lucky_wheel
                        RewardStyle.LUXURY -> R.drawable.img_lucky_wheel_luxury
                    },
                    isVector = type == RewardStyle.DEFAULT
                )
            )
        // Tickets use the same vector icon in both styles.
        if (reward.tickets > 0)
            rewardsList.add(
                RewardResources(
                    name = "特別チケット",
                    num = reward.tickets,
                    text = String.format("×%d", reward.tickets),
                    imageRes = R.drawable.ic_ticket,
                    isVector = true
                )
            )
        // Gashapon and slot images are never loaded as vectors, whatever the style.
        if (reward.freeGashapon > 0)
            rewardsList.add(
                RewardResources(
                    name = "ガラポン抽選会",
                    num = reward.freeGashapon,
                    text = String.format("×%d", reward.freeGashapon),
                    imageRes = when (type) {
                        RewardStyle.DEFAULT -> R.drawable.img_gashapon
                        RewardStyle.LUXURY -> R.drawable.img_gashapon_luxury
                    },
                    isVector = false
                )
            )
        if (reward.slot > 0)
            rewardsList.add(
                RewardResources(
                    name = "スロット",
                    num = reward.slot,
                    text = String.format("×%d", reward.slot),
                    imageRes = R.drawable.icon_slot_machine,
                    isVector = false
                )
            )
        return rewardsList
    }
}
