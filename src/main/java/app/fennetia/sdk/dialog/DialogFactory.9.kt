package app.fennetia.sdk.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.battle.BattleManager
import app.fennetia.sdk.battle.BattleResultBinder
import app.fennetia.sdk.battle.BattleRewardType
import app.fennetia.sdk.gamecenter.GameInfoAdapter
import app.fennetia.sdk.loadRemoteImage
import app.fennetia.sdk.setClickListenerSafe
import app.fennetia.sdk.setHtmlText
import app.fennetia.sdk.toHtml
import app.member.center.jp.R
import app.ui.binding.BattleResultDialogBinding
import app.ui.binding.GcToHtExpV5Dialog1Binding
import app.ui.binding.PiggyBankRuleDialogBinding
import app.ui.binding.SingleItemDescriptionBinding
import app.ui.binding.WinnerCommentDialogBinding
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.util.Locale

object DialogFactory {

    fun createMissionMultiplierDialog(
        context: Context,
        multiplier: Float
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTag("MissionMultiplierDescription")
        dialog.setDismissible(true)
        val dialogBinding = SingleItemDescriptionBinding.inflate(dialog.getLayoutInflater())
        // forceDismiss is used here instead of a plain dismiss, matching the other close buttons
        // in this file.
        dialogBinding.uiDialogDismissButton.setOnClickListener { v: View? -> dialog.forceDismiss() }
        dialogBinding.image.setVisibility(View.INVISIBLE)
        dialogBinding.uiMultiplierText.setVisibility(View.VISIBLE)
        // The "#" digits drop trailing zeros and round to two decimals, so 1.5f shows as "x1.5",
        // 2.0f as "x2" and 1.234f as "x1.23".
        dialogBinding.uiMultiplierText.text = DecimalFormat("x#.##").format(multiplier)
        // This uses the same two-decimal pattern as the badge above, with the quoted Japanese text
        // kept around the number. For example, 1.5f shows as "報酬1.5倍".
        dialogBinding.itemName.text = DecimalFormat("報酬#.##倍").format(multiplier)
        dialogBinding.content.text = context.getString(
            R.string.item_description_mission_multiplier,
            DecimalFormat("#.##").format(multiplier)
        ).toHtml()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCustomView(dialogBinding.getRoot())
        return dialog
    }

    fun createGiftWinnerDialog(
        context: Context,
        image: String,
        giftName: String,
        winnerName: String,
        location: String,
        openedDateStr: String,
        deliverDateStr: String,
        comment: String,
        showOkButton: Boolean
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogBinding =
            WinnerCommentDialogBinding.inflate(dialog.getLayoutInflater(), null, false)
        // With an empty image string nothing is loaded, and the image view keeps whatever its
        // layout defines.
        if (image != "") {
            Picasso.get().load(image).a().i().into(dialogBinding.image)
        }
        dialogBinding.giftName.text = giftName
        dialogBinding.nickname.text = winnerName
        dialogBinding.location.text = location
        dialogBinding.drawDate.text = openedDateStr
        dialogBinding.deliveryDate.text = deliverDateStr
        dialogBinding.comment.text = comment
        // The click listener below is attached even when the button is gone, so it only fires when
        // showOkButton is true.
        dialogBinding.uiOkButton.visibility = if (showOkButton) View.VISIBLE else View.GONE
        dialogBinding.uiOkButton.setOnClickListener(DismissClickListener(dialog))
        dialogBinding.uiDialogDismissButton.setClickListenerSafe { dialog.forceDismiss() }
        dialog.setCustomView(dialogBinding.getRoot())
        return dialog
    }

    fun createImageDialog(context: Context, urlPic: String): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageSizePx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // An empty URL shows the bundled loading drawable instead of starting a remote load.
            if (urlPic != "") {
                loadImageUrl(urlPic, false)
            } else {
                setImageRes(R.drawable.fennetia_loading)
            }
            showCloseIcon()
        }
    }

    fun createCashOutSuccessDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.showSuccessIcon()
        dialog.setTitle(R.string.title_dialog_modify_cash_out_into_success)
        dialog.setButtonTextRes(R.string.common_got_it)
        dialog.setCancelButtonClickListener(ReviewDismissAction(dialog))
        return dialog
    }

    // ============================  「Youtube 廣告」 =========================== //
    fun createYoutubeIaaDialog(context: Context, link: String?, imageUrl: String?): GameCenterDialog {
        val dialog = GameCenterDialog(context).apply {
            // The dialog is made non-cancelable right after construction, before the custom view
            // is attached. Leaving it requires one of the two buttons below.
            setCancelable(false)
        }
        val customView =
            LayoutInflater.from(context).inflate(R.layout.dialog_iaa_youtube, null)

        // The safe calls mean that if the inflated layout lacks one of these ids, that button
        // silently gets no listener.
        customView.findViewById<TextView>(R.id.uiButtonPositive)?.setOnClickListener { v ->
            openYoutubeLink(context, link, dialog, v)
        }
        customView.findViewById<TextView>(R.id.uiButtonNegative)?.setOnClickListener { v ->
            openMainActivity(context, dialog, v)
        }
        // A null image URL leaves the image view as the layout defines it.
        imageUrl?.let { url ->
            customView.findViewById<ImageView>(R.id.uiIAAIv)?.let { imageView ->
                Picasso.get().load(url).i().into(imageView)
            }
        }
        dialog.setCustomView(customView)
        return dialog
    }

    // ============================  「暱稱不合法」 ============================= //
    fun createNicknameRenameDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_baseline_error_outline_24)
            setTitle(R.string.fennetia_nickname_rename_title)
            setContentFromRes(R.string.fennetia_nickname_bad_text)
            setCancelable(false)
            setCancelButtonClickListener { forceDismiss() }
        }
    }

    fun createGameCenterDialog(
        context: Context,
        packageName: String,
        adapter: GameInfoAdapter,
        animatePopupIn: Boolean
    ): GameInfoDialog {
        return GameInfoDialog(context, packageName, animatePopupIn).apply {
            setGameCenter(adapter)
        }
    }

    fun createWelcomeGiftDialog(context: Context, amount: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_chest)
            setTitleText(context.getString(R.string.welcom_gift))
            // This String.format call has no explicit locale, so the device default decides how
            // the amount's digits render.
            setContent(String.format(context.getString(R.string.gain_gems), amount))
            setCancelButtonText(context.getString(R.string.collect))
            setCancelButtonClickListener(StartFlowAction(this, context, amount))
            setCancelable(false)
        }
    }

    fun createBattleInvitationDialog(
        context: Context,
        timestamp: Long,
        imageSizeDp: Int,
        imageRes: Int
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageSizeDp(115f, 115f)
            loadImage(
                R.drawable.img_kenken_head_battle_invitation,
                key = AccountUtils.getRemoteString(
                    context,
                    "img_kenken_head_battle_invitation",
                    ""
                )
            )
            // The countdown runs in the dialog's own scope, so its lifetime follows that scope and
            // not the caller's.
            scope.launch {
                BattleInvitationCountdown(timestamp, this@apply, context)
            }
            // "default" means no remote text is set, so the bundled text is used
            val remoteContent = AccountUtils.getRemoteString(context, "content_dialog_battle_invitation", "default")
            val content = if (remoteContent == "default") {
                context.getString(R.string.content_dialog_battle_invitation)
            } else {
                remoteContent
            }
            setContent(content)
            setButtonTextRes(R.string.button_dialog_battle_invitation_positivie)
            setCancelButtonClickListener { forceDismiss() }
            setCanceledOnTouchOutside(false)
        }
    }

    fun createNicknameDuplicateDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_baseline_error_outline_24)
            setTitle(R.string.fennetia_nickname_rename_title)
            setContentFromRes(R.string.fennetia_nickname_duplicate_text)
            setCancelable(false)
            setCancelButtonClickListener { dismissWithAnimation() }
        }
    }

    // =========================  「尚未安裝遊戲」 ========================= //
    fun createBattleNoGameDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageSizeDp(99f, 91f)
            loadImage(
                R.drawable.img_kenken_head_blink,
                key = AccountUtils.getRemoteString(context, "img_kenken_head_blink", ""),
            )
            setTitle(R.string.title_dialog_battle_no_game_installed)
            // Here the bundled string is itself the fallback, so no sentinel comparison is needed
            // as in the invitation dialog.
            setContent(
                AccountUtils.getRemoteString(
                    context,
                    "content_dialog_battle_no_game_installed",
                    context.getString(R.string.content_dialog_battle_no_game_installed)
                )
            )
            setButtonTextRes(R.string.button_dialog_battle_no_game_installed_positive)
            setCancelButtonClickListener { forceDismiss() }
        }
    }

    fun createGcToHtExpDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context).apply {
            setTag("GcToHtExpV51")
            setDismissible(true)
        }
        // The follow-up dialog is built right away, before this one is shown, and exists whether
        // or not the button is ever tapped.
        val nextDialog = createGcToHtExpNextDialog(context)
        // The handler is bound to the main looper, so the follow-up show always runs on the UI
        // thread.
        val handler = Handler(Looper.getMainLooper())
        val binding = GcToHtExpV5Dialog1Binding.inflate(dialog.getLayoutInflater())
        binding.uiGcToHtExpV5Btn.setClickListenerSafe {
            // Dismissing first and posting the show to the main looper makes the next dialog
            // appear only after this click handler has returned. That keeps the two dialogs from
            // being on screen together.
            dialog.dismiss()
            handler.post { nextDialog.show() }
        }
        dialog.setCustomView(binding.getRoot())
        return dialog
    }

    fun createNoBattleDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTag("NoBattleDialog")
            setDismissible(true)
            setImageSizeDp(118f, 118f)
            loadImage(
                R.drawable.img_kenken_head_sleep,
                key = AccountUtils.getRemoteString(context, "img_kenken_head_sleep", "")
            )
            setTitle(R.string.title_dialog_no_battle)
            setCancelButtonClickListener { forceDismiss() }
        }
    }

    fun createBattleResultDialog(
        context: Context,
        dateMillis: Long,
        isWinner: Boolean,
        isPartial: Boolean,
        winByType: Int,
        userAvatar: String,
        userName: String,
        userScore: Int,
        opponentAvatar: String,
        opponentName: String,
        opponentScore: Int,
        firstRewardAmount: Int,
        firstRewardExtra: Int,
        firstRewardStart: Long?,
        firstRewardEnd: Long?,
        secondRewardAmount: Int,
        secondRewardExtra: Int,
        secondRewardStart: Long?,
        secondRewardEnd: Long?
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            val binding = BattleResultDialogBinding.inflate(this.getLayoutInflater(), null, false)
            // All rows below bind into the binding returned here, after the win or partial state
            // has been applied.
            val clear = BattleResultBinder.applyResult(binding, isWinner, isPartial)
            BattleResultBinder.bindSimpleRow(clear.uiUserDashboard, userAvatar, userName, userScore, isWinner)
            // The highlight flag is inverted for the opponent, so exactly one of the two rows is
            // marked as the winner.
            BattleResultBinder.bindSimpleRow(clear.uiOpponentDashboard, opponentAvatar, opponentName, opponentScore, !isWinner)
            // Only amounts above 1 reveal the row. An amount of 0 or 1 leaves it at the layout's
            // visibility.
            if (firstRewardAmount > 1) {
                clear.uiFirstReward.root.visibility = View.VISIBLE
                // The first row is always the passive-gems reward, and the second row is always
                // the mission reward.
                BattleResultBinder.bindHeader(clear.uiFirstReward, BattleRewardType.PASSIVE_GEMS,
                    firstRewardAmount, firstRewardExtra, firstRewardStart, firstRewardEnd
                )
            }
            if (secondRewardAmount > 1) {
                clear.uiSecondReward.root.visibility = View.VISIBLE
                BattleResultBinder.bindHeader(clear.uiSecondReward, BattleRewardType.MISSION,
                    secondRewardAmount, secondRewardExtra, secondRewardStart, secondRewardEnd
                )
            }
            // The text is resolved with the inflated view's context rather than the context passed
            // in.
            clear.uiKenkenWord.setHtmlText(
                BattleManager.getBattleResultWords(
                    clear.getRoot().context, isWinner, isPartial, userScore, winByType
                )
            )
            // "M" and "d" are not zero-padded, so single-digit months and days print as one digit
            // before the quoted suffix.
            clear.date.text = DateFormatter.formatDate(dateMillis, "M月d日の結果")
            clear.uiButton.setOnClickListener { this.forceDismiss() }
            setCustomView(clear.getRoot())
            setCancelable(false)
        }
    }

    fun createBackPressDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The image depends only on the server region, and the text is the same for both
            // regions.
            setImageRes(if (AccountUtils.isJapanServer()) R.drawable.img_kenken_blink else R.drawable.ic_tora_blink)
            setContent(context.getString(R.string.fennetia_dialog_on_back_press))
            setCancelButtonText(context.getString(R.string.fennetia_button_ok))
            setCancelButtonClickListener(DismissOnCloseAction(this))
            setCanceledOnTouchOutside(false)
        }
    }

    fun createBattleSleepDialog(context: Context, cloneNum: Int, battleEndTime: Long): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageSizeDp(118f, 118f)
            loadImage(
                R.drawable.img_kenken_head_sleep,
                key = AccountUtils.getRemoteString(context, "img_kenken_head_sleep", "")
            )
            scope.launch {
                BattleUnderPreparationCountdown(
                    battleEndTime,
                    this@apply,
                    context,
                    cloneNum,
                )
            }
            setContentGravity(Gravity.START)
            setContent(BattleManager.getSimpleBattleRule(context))
            setCancelButtonClickListener(FinishDismissAction(this))
        }
    }

    fun createComeBackDialog(
        context: Context,
        onDismiss: () -> Unit
    ): GameCenterDialog {
        // A dismiss listener fires on every close path, including cancel, so onDismiss runs
        // however the dialog goes away.
        return createDrawableDialog(context, R.drawable.img_onboarding_come_back_dialog).apply {
            setOnDismissListener { di: DialogInterface -> onDismiss() }
        }
    }

    fun createBsMovedDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageSizeDp(200f, 85f)
            loadImage(
                R.drawable.img_bs_moved,
                false,
            )
            showCloseIcon()
            setContentFromRes(R.string.bs_moved_notification)
            setButtonTextRes(R.string.button_got_it)
            setCancelButtonClickListener(EndDismissAction(this))
            // onBsMovedDialogShown runs each time the dialog is shown, not once when it is
            // created.
            setOnShowListener { di: DialogInterface -> onBsMovedDialogShown(context, di) }
        }
    }

    fun createTicketNotEnoughDialog2(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTag("TicketNotEnoughDialog")
            setDismissible(true)
            setTitle(R.string.title_dialog_gem_not_enough)
            setContentFromRes(R.string.content_dialog_gem_not_enough)
            setButtonTextRes(R.string.button_dialog_gem_not_enough_positive)
            setCancelButtonRes(R.string.button_dialog_gem_not_enough_negative)
            // The cancel button and the main button get different dismiss actions, so swapping the
            // two listeners changes behaviour.
            setCancelButtonClickListener(AcceptDismissAction(this))
            setButtonClickListener(HideAndDismissAction(this))
            setCancelable(false)
        }
    }

    fun createGemResultDialog(
        context: Context,
        multiplier: Double,
        probability: Int
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_gem)
            setImageSizeDp(80F, 80F)
            setTitleText("結果発表")
            // The "%%" prints a literal percent sign, so a probability of 30 shows as "30%".
            setContent(
                String.format(
                    Locale.getDefault(),
                    "返還される宝石%d%%<br>計%s個",
                    probability,
                    DecimalFormat("#,###").format(multiplier)
                )
            )
            setCancelButtonText("受け取る")
            setCancelButtonClickListener(LaterDismissAction(this))
            setCancelable(false)
        }
    }

    fun createPiggyBankRuleDialog(context: Context, multiplier: Float): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTag("PiggyBankRuleDialog")
        dialog.setDismissible(true)
        val binding = PiggyBankRuleDialogBinding.inflate(dialog.getLayoutInflater())
        binding.uiDialogBackground.loadRemoteImage(
            key = "img_piggy_bank_dialog_background",
            fallbackRes = R.drawable.img_piggy_bank_dialog_background
        )
        binding.uiDialogTitle.loadRemoteImage(
            key = "img_piggy_bank_dialog_title",
            fallbackRes = R.drawable.img_piggy_bank_dialog_title
        )
        // The rule text is treated as HTML, so any markup returned by getPiggyBankRule is rendered
        // rather than shown literally.
        binding.dialogContent.text =
            AccountUtils.getPiggyBankRule(context, multiplier).toHtml()
        binding.uiPigImage.loadRemoteImage(
            key = "img_piggy_bank_full",
            fallbackRes = R.drawable.img_piggy_bank_full
        )
        binding.uiDialogButtonPositive.setOnClickListener(BackClickListener(dialog))
        binding.uiDialogDismissButton.setOnClickListener(SkipClickListener(dialog))
        // onPiggyBankRuleDialogShown runs on every show, not only the first.
        dialog.setOnShowListener { di: DialogInterface -> onPiggyBankRuleDialogShown(context, di) }
        dialog.setCustomView(binding.getRoot())
        // Touches outside do not close this dialog, so the positive and dismiss buttons above are
        // the intended ways out.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
