package app.fennetia.sdk.dialog

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import app.fennetia.sdk.DisplayUtils
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.cumulativelogin.CumulativeLoginRewardAdapter
import app.fennetia.sdk.fromHtml2
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadRemoteImage
import app.fennetia.sdk.results.TeamCollaborationStatus
import app.fennetia.sdk.results.bind
import app.ui.binding.CollaborationResultBinding
import app.ui.binding.CollaborationRewardBinding
import app.ui.binding.SingleItemDescriptionBinding
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.power_recover_animation.view.frame_animation
import kotlinx.coroutines.launch

// This file holds part of the object DialogFactory: the builders for the collaboration,
// invite, power recovery and rule dialogs. Members it calls but does not declare here:
//   private fun playRecoverAnimation(view: View, context: Context, di: DialogInterface)
//   private fun onDismissWithFlag(context: Context, di: DialogInterface)
//   private fun onDismissInvoke(onDismiss: () -> Unit, di: DialogInterface)
//   private fun getHappyIconRes(): Int
object DialogFactory {
    fun createTcRemindSuccessDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            tag = "TCRemindSuccessDialog"
            isDismissible = true
            setImageRes(app.member.center.jp.R.drawable.ic_kenken_collaboration)
            setImageSizeDp(150f, 150f)
            // Each text is looked up by key through AccountUtils, and the bundled string resource
            // is the fallback.
            setTitleText(
                AccountUtils.getStringOrDefault(
                    context,
                    "title_dialog_collaboration_remind_success",
                    app.member.center.jp.R.string.title_dialog_collaboration_remind_success
                )
            )
            setContent(
                AccountUtils.getStringOrDefault(
                    context,
                    "content_dialog_collaboration_remind_success",
                    app.member.center.jp.R.string.content_dialog_collaboration_remind_success
                )
            )
            setCancelButtonText(
                AccountUtils.getStringOrDefault(
                    context,
                    "button_dialog_collaboration_remind_success_positive",
                    app.member.center.jp.R.string.button_dialog_collaboration_remind_success_positive
                )
            )
            setButtonText(
                AccountUtils.getStringOrDefault(
                    context,
                    "button_dialog_collaboration_remind_success_negative",
                    app.member.center.jp.R.string.button_dialog_collaboration_remind_success_negative
                )
            )
            // The cancel button and the main button get different actions. Because
            // setCancelable(false) blocks the back key, these buttons are the way out.
            setCancelButtonClickListener(ResetAndDismissAction(this))
            setButtonClickListener(ResetDialogAction(this))
            setCancelable(false)
        }
    }

    fun createInformWinnerDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setCancelable(false)
            setImageRes(getHappyIconRes())
            setTitle(app.member.center.jp.R.string.fennetia_dialog_inform_winner_title_text)
            setContent(context.getString(app.member.center.jp.R.string.fennetia_dialog_inform_winner_content_text))
            setCancelButtonText(context.getString(app.member.center.jp.R.string.fennetia_dialog_inform_winner_confirm_text))
            setCancelButtonClickListener(DismissOnRetryAction(this))
        }
    }

    fun createPowerRecoverDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            val view = LayoutInflater.from(context).inflate(app.member.center.jp.R.layout.power_recover_animation, null)
            // The animation view is scaled by the screen density, so on a density of 3.0 it is
            // drawn three times its unscaled size.
            view.frame_animation.scaleX = context.resources.displayMetrics.density
            view.frame_animation.scaleY = context.resources.displayMetrics.density
            view.frame_animation.frameInterval = 30
            view.frame_animation.setAnimationListener(LawDialogAnimationListener(this, context))
            setCancelable(false)
            setCustomView(view)
            // The recovery animation starts only once the dialog is shown, not when the view is
            // inflated.
            setOnShowListener { playRecoverAnimation(view, context, it) }
        }
    }

    fun createCollaborationResultDialog(
        context: Context,
        percent: Float?,
        tcStatus: TeamCollaborationStatus,
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            tag = "CollaborationResultDialog"
            isDismissible = true
            // The binding is inflated with the dialog's own layoutInflater, and its root becomes
            // the custom view at the end.
            val binding = CollaborationResultBinding.inflate(layoutInflater)
            binding.image.loadRemoteImage("img_title_collaboration", app.member.center.jp.R.drawable.img_title_collaboration)
            binding.title.text = fromHtml2(context.getString(app.member.center.jp.R.string.title_dialog_collaboration_result))
            binding.positiveButton.setOnClickListener(ShowThankYouCardClickListener(this, context))
            // This label is a literal. Unlike the texts fetched through AccountUtils, it cannot be
            // replaced by a remote string.
            binding.userDashboard.bind(
                "あなた", app.member.center.jp.R.drawable.img_collaboration_avatar_user, tcStatus.self.points
            )
            // The teammate's avatar and colour are fixed resources, and only the nickname and
            // points come from tcStatus.
            binding.teammateDashboard.bind(
                tcStatus.teammate.nickname,
                app.member.center.jp.R.drawable.img_collaboration_avatar_teammate_0,
                tcStatus.teammate.points,
                binding.root.context.resources.getColor(app.member.center.jp.R.color.collaboration_partner)
            )
            // With a null percent the rank line is never set and keeps whatever the layout gives
            // it.
            percent?.let { p ->
                binding.rank.text = fromHtml2(
                    context.getString(
                        app.member.center.jp.R.string.text_dialog_collaboration_result_rank,
                        tcStatus.totalPoints,
                        DecimalFormat("#.#").format(p),
                    )
                )
            }
            // Example: with count 7 the treasure line gets 4 and 1, with 3 it gets 3 and 0, and
            // with 12 it gets 4 and 2.
            val count = tcStatus.reachRewardsCount
            // The first argument is capped at 4 and the second is count / 5 with integer division.
            binding.treasureCount.text = context.getString(
                app.member.center.jp.R.string.text_dialog_collaboration_result_treasure_count,
                count.coerceAtMost(4),
                count / 5,
            )
            // Zero, one to four, and everything else each pick their own text. Counts of 5 and
            // above, and any negative count, take the last branch.
            binding.content.text = fromHtml2(
                when (count) {
                    0 -> context.getString(app.member.center.jp.R.string.content_dialog_collaboration_result_0)
                    1, 2, 3, 4 -> context.getString(app.member.center.jp.R.string.content_dialog_collaboration_result_1, count)
                    else -> context.getString(app.member.center.jp.R.string.content_dialog_collaboration_result_2)
                }
            )
            setCustomView(binding.root)
            setCancelable(false)
        }
    }

    fun createInviteBuildingDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(app.member.center.jp.R.drawable.ic_build)
            setTitle(app.member.center.jp.R.string.title_dialog_invite_building_page)
            setCancelButtonRes(app.member.center.jp.R.string.common_got_it)
            setCancelButtonClickListener(DismissOnlyAction3(this))
        }
    }

    /**
     * The status value drives the layout. 0 shows the locked hint and a go-to-mission button. 1
     * allows claiming only when canClaim is true. 2 shows the mask and claim button on every
     * visible reward row.
     */
    fun createCollaborationRewardDialog(
        context: Context,
        canClaim: Boolean,
        iconRes: Int,
        status: Int,
        points: Int,
        gems: Int,
        tickets: Int,
        multiplier: Float,
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            tag = "CollaborationRewardDialog"
            isDismissible = true
            val binding = CollaborationRewardBinding.inflate(layoutInflater)
            binding.image.loadImageResource(iconRes)
            binding.points.text = context.getString(app.member.center.jp.R.string.text_dialog_collaboration_reward_points, points)
            binding.dismissButton.setOnClickListener(DismissClickListenerC(this))
            // A reward row is only touched when its amount is positive. Otherwise it keeps the
            // layout's own visibility.
            if (gems > 0) {
                binding.gemsReward.root.run {
                    visibility = View.VISIBLE
                    binding.gemsReward.image.setImageResource(app.member.center.jp.R.drawable.ic_gem)
                    binding.gemsReward.countText.text = gems.toString()
                    binding.gemsReward.mask.visibility = if (status == 2) View.VISIBLE else View.GONE
                    binding.gemsReward.claimButton.visibility = if (status == 2) View.VISIBLE else View.GONE
                    setOnClickListener(ShowGemDialogClickListener(context))
                }
            }
            if (tickets > 0) {
                binding.ticketReward.root.run {
                    visibility = View.VISIBLE
                    binding.ticketReward.image.setImageResource(app.member.center.jp.R.drawable.ic_ticket)
                    binding.ticketReward.countText.text = tickets.toString()
                    binding.ticketReward.mask.visibility = if (status == 2) View.VISIBLE else View.GONE
                    binding.ticketReward.claimButton.visibility = if (status == 2) View.VISIBLE else View.GONE
                    setOnClickListener(SpecialChestButtonListener(context))
                }
            }
            if (multiplier > 0f) {
                binding.multiplierReward.root.run {
                    visibility = View.VISIBLE
                    binding.multiplierReward.image.visibility = View.INVISIBLE
                    binding.multiplierReward.claimBadge.visibility = View.VISIBLE
                    // The "x" and the Japanese text are literal prefix and suffix, so 1.5 prints
                    // "x1.5" and 2.0 prints "x2".
                    binding.multiplierReward.claimBadge.text = DecimalFormat("x#.##").format(multiplier)
                    binding.multiplierReward.countText.text = DecimalFormat("報酬#.##倍").format(multiplier)
                    binding.multiplierReward.mask.visibility = if (status == 2) View.VISIBLE else View.GONE
                    binding.multiplierReward.claimButton.visibility = if (status == 2) View.VISIBLE else View.GONE
                    setOnClickListener(ShowRateDialogListener(context, multiplier))
                }
            }
            binding.positiveButton.run {
                // A status outside 0 to 2 leaves the button's text, background and listener as the
                // layout defines them.
                when (status) {
                    0 -> {
                        setText(app.member.center.jp.R.string.button_dialog_collaboration_reward_go_to_mission)
                        setBackgroundResource(app.member.center.jp.R.drawable.shape_button_secondary)
                        binding.lockedHint.visibility = View.VISIBLE
                        // Inside run, this is the button, so this@apply is needed to hand the
                        // dialog itself to the listener.
                        setOnClickListener(MissionButtonListener(this@apply))
                    }
                    1 -> {
                        if (canClaim) {
                            setText(app.member.center.jp.R.string.button_dialog_collaboration_reward_positive)
                            setOnClickListener(SaveMissionListener(this@apply))
                        } else {
                            setText(app.member.center.jp.R.string.button_dialog_collaboration_reward_positive)
                            setBackgroundResource(app.member.center.jp.R.drawable.shape_button_default_gray)
                        }
                    }
                    2 -> {
                        setText(app.member.center.jp.R.string.button_dialog_collaboration_reward_negative)
                        setBackgroundResource(app.member.center.jp.R.drawable.shape_button_default_gray_pressed)
                        setTextColor(context.resources.getColor(app.member.center.jp.R.color.text_primary))
                    }
                }
                // This runs after the when, so it overrides any padding that a newly set
                // background drawable applied to the button.
                setPadding(
                    DisplayUtils.dpToPx(context, 20f).toInt(),
                    context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_top),
                    DisplayUtils.dpToPx(context, 20f).toInt(),
                    context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_bottom)
                )
            }

            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)
        }
    }

    fun createInviteClickBuildingDialog(context: Context, icon: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            loadImageDrawableByPicasso(icon, roundCorner = true)
            setTitle(app.member.center.jp.R.string.title_dialog_invite_click_building)
            setCancelButtonRes(app.member.center.jp.R.string.common_got_it)
            setCancelButtonClickListener(DismissAction3(this))
        }
    }

    fun createDialogItemHolder(
        activity: MainActivity,
        message: String?,
        appPathUri: Uri?,
        iconId: Int?,
        snsType: Int,
    ): ShareSnsDialog {
        return ShareSnsDialog(activity, message, appPathUri, iconId, snsType)
    }

    fun createTcRuleDialog(context: Context, endTime: Long): GameCenterDialog {
        return GameCenterDialog(context).apply {
            tag = "TCRuleDialog"
            isDismissible = true
            // The width of -1 is passed as is, with a fixed height of 88 dp.
            setImageSizeDp(width = -1f, height = 88f)
            loadImageDrawableByPicasso(
                app.member.center.jp.R.drawable.img_title_collaboration,
                roundCorner = true,
                remoteKey = AccountUtils.getRemoteString(context, "img_title_collaboration", "")
            )
            // The countdown is started on the dialog's scope while the dialog is being built, with
            // endTime passed through unchanged.
            scope.launch(block = CollaborationCountdownTask(endTime, context, this@apply))
            gravity = Gravity.START
            setContent(
                AccountUtils.getStringOrDefault(
                    context, "content_dialog_collaboration_rule",
                    app.member.center.jp.R.string.content_dialog_collaboration_rule
                )
            )
            setCancelButtonText(
                AccountUtils.getStringOrDefault(
                    context, "button_dialog_collaboration_rule_positive",
                    app.member.center.jp.R.string.button_dialog_collaboration_rule_positive
                )
            )
            setCancelButtonClickListener(DismissAction2(this))
            // The flag helper runs when this dialog is shown, not when it is dismissed.
            setOnShowListener { onDismissWithFlag(context, it) }
            setCancelable(false)
        }
    }

    fun createInviteCollaborationDialog(
        mainActivity: MainActivity,
    ): GameCenterDialog {
        return GameCenterDialog(mainActivity).apply {
            tag = "InviteCollaborationDialog"
            isDismissible = true
            loadImageDrawableByPicasso(
                app.member.center.jp.R.drawable.img_collaboration_entrance_ongoing,
                remoteKey = AccountUtils.getRemoteString(context, "img_collaboration_entrance_ongoing", "")
            )
            setTitleText(
                AccountUtils.getStringOrDefault(
                    context, "title_dialog_invite_collaboration",
                    app.member.center.jp.R.string.title_dialog_invite_collaboration
                )
            )
            gravity = Gravity.START
            setContent(
                AccountUtils.getStringOrDefault(
                    context, "content_dialog_invite_collaboration",
                    app.member.center.jp.R.string.content_dialog_invite_collaboration
                )
            )
            setCancelButtonText(
                AccountUtils.getStringOrDefault(
                    context, "button_dialog_invite_collaboration_positive",
                    app.member.center.jp.R.string.button_dialog_invite_collaboration_positive
                )
            )
            setCancelButtonClickListener(DismissAndRefreshAction(this, mainActivity))
            setCancelable(false)
        }
    }

    fun createEnterGemsDialog(context: Context, onDismiss: () -> Unit): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // 0xa3 is 163, so the image area is 163 by 100 dp.
            setImageSizeDp(0xa3.toFloat(), 100f)
            loadImageDrawableByPicasso(app.member.center.jp.R.drawable.img_invite_enter_gems_dialog, local = false)
            setTitleText(context.getString(app.member.center.jp.R.string.title_dialog_invite_enter_gems))
            setCancelButtonRes(app.member.center.jp.R.string.common_got_it)
            setCancelButtonClickListener(RetryDismissAction(this))
            // onDismiss runs on any dismissal, including the one caused by the cancel button.
            setOnDismissListener { onDismissInvoke(onDismiss, it) }
            setCancelable(false)
        }
    }

    fun createSingleItemDescriptionDialog(
        context: Context,
        itemName: String,
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            tag = "SingleItemDescriptionDialog"
            isDismissible = true
            // The dismiss button is wired before the item lookup, so it works even when no item
            // matches.
            val binding = SingleItemDescriptionBinding.inflate(layoutInflater)
            binding.dismissButton.setOnClickListener(DismissButtonListener(this))

            val items = CumulativeLoginRewardAdapter(context)
            // When several items share the name, the first one wins. When none matches, the image,
            // name and content keep their layout defaults.
            val itemInfo = items.items.firstOrNull { it.name == itemName }
            itemInfo?.let {
                binding.image.loadImageResource(it.imgRes, vector = it.isVector)
                binding.itemName.text = it.name
                binding.content.text = fromHtml2(it.description)
            }
            // This is the only dialog here that both the back key and a touch outside can close.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setCustomView(binding.root)
        }
    }

    fun createTcUnderPreparationDialog(context: Context, endTime: Long): GameCenterDialog {
        return GameCenterDialog(context).apply {
            tag = "TCUnderPreparationDialog"
            isDismissible = true
            loadImageDrawableByPicasso(
                app.member.center.jp.R.drawable.img_collaboration_entrance_preparing,
                remoteKey = AccountUtils.getRemoteString(context, "img_collaboration_entrance_preparing", "")
            )
            // The countdown gets the same endTime and the dialog, in a different argument order
            // from the rule dialog's task.
            scope.launch(block = CollaborationCountdown(endTime, this@apply, context))
            gravity = Gravity.START
            setContent(
                AccountUtils.getStringOrDefault(
                    context, "content_dialog_collaboration_under_preparation",
                    app.member.center.jp.R.string.content_dialog_collaboration_under_preparation
                )
            )
            setCancelButtonText(
                AccountUtils.getStringOrDefault(
                    context, "button_dialog_collaboration_under_preparation_positive",
                    app.member.center.jp.R.string.button_dialog_collaboration_under_preparation_positive
                )
            )
            setCancelButtonClickListener(PreparationDismissAction(this))
            setCancelable(false)
        }
    }

}
