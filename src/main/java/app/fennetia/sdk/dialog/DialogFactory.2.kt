package app.fennetia.sdk.dialog

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.animation.ViewAnimations
import app.fennetia.sdk.results.LotteryInfoBean
import app.fennetia.sdk.tutorial.TutorialManager
import app.member.center.jp.R
import app.res.AppResourceIds
import app.ui.binding.DialogLotteryMoreWinnerInfoBinding
import app.ui.binding.MissionChallengeDialogBinding
import com.yuyashuai.frameanimation.FrameAnimationView
import kotlin.jvm.internal.Ref
import java.util.Locale
import java.util.concurrent.TimeUnit

object DialogFactory {

    //------------------------子功能--------------------------
    // region ─── Dialog Behavior Splits ────────────────────────────────────────────

// region ─── Lottery Info Dialog Splits ────────────────────────────────────────

    private fun onCloseButtonClick(dialog: GameCenterDialog, customView: View) {
        dialog.dismissWithAnimation()
    }

    // endregion

    // region ─── Secondary Dialog Splits ───────────────────────────────────────────

    private fun onClickSpinCoinGame(context: Context, dialog: GameCenterDialog, customView: View) {
        AnalyticsEvents.logSpinCoinGame(context)
        dialog.dismissWithAnimation()
        // The context must be a MainActivity; any other context throws ClassCastException here,
        // after the dialog has already started dismissing.
        val activity = context as MainActivity
        activity.dialogController.openGameByPackage(context, "spin.coin.game")
    }

    private fun onClickLaunchAction(context: Context, dialog: GameCenterDialog, customView: View) {
        AnalyticsEvents.logDialogAction(context)
        dialog.dismissWithAnimation()
    }

    // endregion

    // region ─── Primary Dialog Splits ─────────────────────────────────────────────

    private fun onDialogCloseClick(dialog: GameCenterDialog, view: View) {
        dialog.dismissWithAnimation()
    }

    private fun onDialogDismissClick(dialog: GameCenterDialog, view: View) {
        dialog.dismissWithAnimation()
    }

    private fun onCloseClick(dialog: GameCenterDialog, view: View) {
        dialog.dismissWithAnimation()
    }

    private fun onPreviewPrizeClick(dialog: GameCenterDialog, customView: View) { dialog.dismissWithAnimation() }

    private fun onClaimRewardClick(dialog: GameCenterDialog, onClaimReward: () -> Unit, view: View) {
        // The dialog starts dismissing before the reward callback runs, so the callback cannot
        // rely on the dialog still being visible.
        dialog.dismissWithAnimation()
        onClaimReward()
    }

    // endregion

    // region ─── Settings Dialog Splits ────────────────────────────────────────────

    // Volumes are stored as the seek bar's progress relative to its maximum
    private fun saveSoundSettings(context: Context, customView: View, dialog: GameCenterDialog, v: View) {
        AccountUtils.setSoundEffectEnabled(context, customView.findViewById<CheckBox>(AppResourceIds.soundEffectCheckBox).isChecked)
        AccountUtils.setMusicEnabled(context, customView.findViewById<CheckBox>(AppResourceIds.musicCheckBox).isChecked)
        // toFloat keeps this from being integer division: progress 30 of max 100 stores 0.3f,
        // where plain Int division would store 0. A max of 0 gives NaN or Infinity rather than an
        // exception.
        AccountUtils.setMusicVolume(
            context,
            customView.findViewById<SeekBar>(AppResourceIds.musicVolumeSeekBar).progress.toFloat() /
                customView.findViewById<SeekBar>(AppResourceIds.musicVolumeSeekBar).max
        )
        AccountUtils.setSoundEffectVolume(
            context,
            customView.findViewById<SeekBar>(AppResourceIds.soundEffectVolumeSeekBar).progress.toFloat() /
                customView.findViewById<SeekBar>(AppResourceIds.soundEffectVolumeSeekBar).max
        )
        // Dismiss only after all four settings are written, so the dialog closes with the saved
        // values in place.
        dialog.dismissWithAnimation()
    }

    private fun onMusicToggled(context: Context, button: CompoundButton, isChecked: Boolean) {
        // Same precondition: the context must be a MainActivity or the cast throws.
        if (isChecked) {
            (context as MainActivity).startBackgroundMusic()
        } else {
            (context as MainActivity).stopBackgroundMusic()
        }
    }

    // endregion

    // region ─── Dismiss Handlers ──────────────────────────────────────────────────

    private fun savePromptShownTime(context: Context, dialog1: DialogInterface) {
        // Stores wall-clock time in milliseconds, so a change to the device clock shifts it.
        AccountUtils.setPromptShownTime(context, System.currentTimeMillis())
    }

    private fun saveNoticeShownTime(context: Context, dialog1: DialogInterface) {
        AccountUtils.setNoticeShownTime(context, System.currentTimeMillis())
    }

    private fun increaseIaaCountOnDismiss(context: Context, iaa: String, dialog1: DialogInterface) {
        AccountUtils.increaseIaaCount(context, iaa, 1)
    }

    private fun increaseShownCountOnDismiss(context: Context, dialog1: DialogInterface) {
        AccountUtils.increaseShownCount(context, 1)
    }

    private fun increaseViewCountOnDismiss(context: Context, dialog1: DialogInterface) {
        AccountUtils.increaseViewCount(context, 1)
    }

    private fun clearPendingNoticeOnDismiss(context: Context, dialog1: DialogInterface) {
        AccountUtils.setPendingNotice(context, null)
    }

    private fun invokeOnDismiss(onDismiss: () -> Unit, dialog1: DialogInterface) {
        onDismiss()
    }

    private fun invokeOptionalOnDismiss(onDismiss: (() -> Unit)?, dialog1: DialogInterface) {
        onDismiss?.invoke()
    }

    private fun invokeOnCancel(onCancel: () -> Unit, dialog1: DialogInterface) {
        onCancel()
    }

    /**
     * Closing this dialog reports a result of 0 to the caller.
     */
    private fun cancelWithZeroResult(onResult: (Int) -> Unit, dialog1: DialogInterface) {
        onResult(0)
    }

    private fun onTutorialDismiss(activity: MainActivity, dialog1: DialogInterface) {
        activity.onTutorialDialogClosed()
        // The tutorial callback is optional. The activity is always notified first.
        TutorialManager.getCallback()?.onDialogDismissed()
    }

    private fun logInviteWinnerReviewShown(context: Context, dialog1: DialogInterface) {
        DateFormatter.logEvent(context, "dialog_invite_winner_review_shown")
    }

    private fun onInviteReviewDismiss(context: Context, onDismiss: (() -> Unit)?, dialog1: DialogInterface) {
        // The review is marked as done before the caller's callback runs, even when that callback
        // is null.
        AccountUtils.markInviteWinnerReviewed(context)
        onDismiss?.invoke()
    }

    // endregion

    // region ─── Entry Animation Handlers ──────────────────────────────────────────

    private fun playRecoverAnimation(customView: View, context: Context, dialog1: DialogInterface) {
        customView.findViewById<FrameAnimationView>(app.res.AppResourceIds.frameAnimationView).d(
            com.yuyashuai.frameanimation.c_2.a(context, "power_recover_new_screw")
        )
    }

    private fun playEntryAnimation(context: Context, customView: View, hasCoverImage: Boolean, dialog1: DialogInterface) {
        val packageName = context.packageName
        // Package name picks the animation. The jp package and every other package use the same
        // ticket or jp animation, chosen by hasCoverImage.
        if (packageName == "app.member.center.us") {
            customView.findViewById<FrameAnimationView>(app.res.AppResourceIds.frameAnimationView).e("entry_animation")
        } else if (packageName == "app.member.center.jp"){
            if (hasCoverImage) {
                customView.findViewById<FrameAnimationView>(app.res.AppResourceIds.frameAnimationView).e("entry_animation_ticket")
            } else customView.findViewById<FrameAnimationView>(app.res.AppResourceIds.frameAnimationView).e("entry_animation_jp")
        } else {
            if (hasCoverImage) {
                customView.findViewById<FrameAnimationView>(app.res.AppResourceIds.frameAnimationView).e("entry_animation_ticket")
            } else customView.findViewById<FrameAnimationView>(app.res.AppResourceIds.frameAnimationView).e("entry_animation_jp")
        }
    }

    // endregion
    private fun ballColorToDrawable(color: String): Int = when (color) {
        "skyblue" -> R.drawable.lottery_ball_skyblue_jp
        "matcha"  -> R.drawable.lottery_ball_matcha_jp
        "pink"    -> R.drawable.lottery_ball_pink_jp
        "yellow"  -> R.drawable.lottery_ball_yellow_jp
        "orange"  -> R.drawable.lottery_ball_orange_jp
        "brown"   -> R.drawable.lottery_ball_brown_jp
        "purple"  -> R.drawable.lottery_ball_purple_jp
        "black"   -> R.drawable.lottery_ball_black_jp
        "blue"    -> R.drawable.lottery_ball_blue_jp
        "scarlet" -> R.drawable.lottery_ball_scarlet_jp
        "cyan"    -> R.drawable.lottery_ball_cyan_jp
        "green"   -> R.drawable.lottery_ball_green_jp
        "red"     -> R.drawable.lottery_ball_red_jp
        else      -> R.drawable.lottery_ball_white_jp
    }
    // region ─── Entry Animation Splits ─────────────────────────────────────────────

    private fun startFingerSlideOnShow(show: Boolean, context: Context, fingerSlideAnim: Ref.ObjectRef<ObjectAnimator?>, btnPositive: android.widget.ImageView, dialog1: DialogInterface) {
        if (show) {
            // 280 dp is converted to pixels so the slide covers the same physical distance on
            // every screen density.
            val slideDistance = DateFormatter.dpToPx(context, 280f)
            fingerSlideAnim.element = ViewAnimations.createHorizontalLoop(btnPositive, slideDistance)
            fingerSlideAnim.element?.start()
        }
    }

    private fun startFingerSlideOnShowCount(
        shouldAnimate: Boolean,
        showCount: Int,
        context: Context,
        fingerSlideAnim: Ref.ObjectRef<ObjectAnimator?>,
        btnPositive: android.widget.ImageView,
        dialog1: DialogInterface
    ) {
        // Animates only when allowed and the dialog has been shown before (showCount above 0). The
        // animator is kept in the shared ref so whoever holds the ref can reach it.
        if (shouldAnimate && showCount > 0) {
            val slideDistance = DateFormatter.dpToPx(context, 280f)
            fingerSlideAnim.element = ViewAnimations.createHorizontalLoop(btnPositive, slideDistance)
            fingerSlideAnim.element?.start()
        }
    }

    // endregion

    // region ─── Keyboard Focus Helpers ────────────────────────────────────────────

    private fun focusAndShowKeyboard(customView: View, dialog: GameCenterDialog, v: View) {
        val editText = customView.findViewById<EditText>(app.res.AppResourceIds.nameEditText)
        // If the layout has no such field, nothing is focused and no keyboard is requested.
        if (editText != null) {
            editText.requestFocus()
            editText.selectAll()
            // The safe cast means no keyboard is requested if the input service is unavailable.
            // SHOW_IMPLICIT lets the system decline to show it.
            val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun onFocusEditClick(customView: View, dialog: GameCenterDialog, v: View) {
        val editText = customView.findViewById<EditText>(app.res.AppResourceIds.valueEditText)
        if (editText != null) {
            editText.requestFocus()
            editText.selectAll()
            val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // Clipboard helpers
    private fun copyUserCodeToClipboard(context: Context, clipboard: ClipboardManager, v: View) {
        // Copies the friend code as plain text under the label "UserCode".
        clipboard.setPrimaryClip(ClipData.newPlainText("UserCode", AccountUtils.getFriendCode(context)))
    }

    private fun pasteIntoCodeField(clipboard: ClipboardManager, customView: View, v: View) {
        // An empty clipboard leaves the field unchanged. Only the first clip item is used, trimmed
        // of surrounding whitespace.
        val clip = clipboard.primaryClip ?: return
        val text = clip.getItemAt(0).text.toString().trim()
        customView.findViewById<EditText>(app.res.AppResourceIds.codeEditText).setText(text)
    }

    // endregion

    // region ─── Countdown Timer Splits ────────────────────────────────────────────

    private fun startCountdownTimer(
        context: Context,
        mCountDownTimer: Ref.ObjectRef<android.os.CountDownTimer?>,
        binding: MissionChallengeDialogBinding,
        dialog: GameCenterDialog,
        onResult: ((Boolean) -> Unit)?,
        dialog1: DialogInterface
    ) {
        AnalyticsEvents.logCountdownStart(context)
        val endTime = AccountUtils.getMissionChallengeEndTime(context)
        val remainingMs = endTime - System.currentTimeMillis()

        // The timer ticks every 1000 ms. If the stored end time has already passed, remainingMs is
        // zero or negative and CountDownTimer calls onFinish at once, so the dialog closes and
        // onResult(false) runs straight away.
        mCountDownTimer.element = object : CountDownTimer(remainingMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateTimerText(binding, millisUntilFinished)
            }

            override fun onFinish() {
                dialog.dismissWithAnimation()
                onResult?.invoke(false)
            }
        }.start()
    }

    // Shows the remaining time as mm:ss
    private fun updateTimerText(binding: MissionChallengeDialogBinding, millisUntilFinished: Long) {
        // Hours are dropped: minutes are taken modulo one hour and seconds modulo one minute, so
        // 3,725,000 ms (1 h 2 min 5 s) shows as 02:05.
        binding.missionChallengeCountdownBg.text = String.format(
            Locale.getDefault(),
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished % (60 * 60 * 1000)),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished % (60 * 1000))
        )
    }

    /**
     * Cancelling stops onFinish from running later and calling dismissWithAnimation and
     * onResult(false) on a dialog that is already closed. Does nothing if no timer was ever
     * started.
     */
    private fun cancelCountdownTimer(mCountDownTimer: Ref.ObjectRef<android.os.CountDownTimer?>, dialog1: DialogInterface) {
        mCountDownTimer.element?.cancel()
    }

    // endregion

    // region ─── Survey Dialog Splits ──────────────────────────────────────────────

    // On the first choice, swaps the negative button for the positive one
    private fun bindChoiceButtons(
        lastChoose: Ref.ObjectRef<TextView?>,
        binding: app.ui.binding.CollaborationThankYouCardBinding,
        dialog: GameCenterDialog,
        context: Context
    ) {
        // Runs once, on the first choice. Later choices leave the buttons as they are.
        if (lastChoose.element != null) return
        binding.negativeButton.apply {
            setOnClickListener(null)
            visibility = View.GONE
        }
        binding.positiveButton.apply {
            setOnClickListener { copyChoiceText(lastChoose, dialog, context, it) }
            visibility = View.VISIBLE
        }
    }

    private fun copyChoiceText(lastChoose: Ref.ObjectRef<TextView?>, dialog: GameCenterDialog, context: Context, v: View) {
        // With no choice recorded, nothing is logged, but the dialog is still dismissed.
        lastChoose.element?.text?.let { choiceText ->
            AnalyticsEvents.logCopiedText(context, choiceText.toString())
        }
        dialog.dismissWithAnimation()
    }

    private fun onChoiceSelected(
        textView: TextView,
        lastChoose: Ref.ObjectRef<TextView?>,
        binding: app.ui.binding.CollaborationThankYouCardBinding,
        dialog: GameCenterDialog,
        context: Context,
        v: View
    ) {
        // Tapping the choice that is already selected changes nothing.
        if (textView.isSelected) return
        // This must run before lastChoose is set below, because bindChoiceButtons only swaps the
        // buttons while no choice has been recorded yet.
        bindChoiceButtons(lastChoose, binding, dialog, context)
        textView.isSelected = true
        // Only one choice stays highlighted. The previous one loses its selected state and
        // background.
        lastChoose.element?.apply {
            isSelected = false
            background = null
        }
        lastChoose.element = textView
        textView.setBackgroundResource(R.color.red)
    }

    // endregion

    // region ─── Lottery Info Dialog ───────────────────────────────────────────────

    private fun buildLotteryInfoDialog(context: Context, lotteryInfo: LotteryInfoBean): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val binding = DialogLotteryMoreWinnerInfoBinding.inflate(dialog.layoutInflater, null, false)

        // Category and name are read as HTML, so markup in them is rendered, not shown as text.
        binding.winnerMorePrize.text = HtmlCompat.fromHtml(lotteryInfo.category, HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Colour names are matched exactly. Any other value, including different casing, shows the
        // white ball.
        com.squareup.picasso.v.h().j(ballColorToDrawable(lotteryInfo.color)).i().l(binding.lotteryInfoImage)
        binding.lotteryInfoContent.text = HtmlCompat.fromHtml(lotteryInfo.name, HtmlCompat.FROM_HTML_MODE_COMPACT)

        Log.d("lotteryDebug","winnerNickname list = ${lotteryInfo.winnerNicknameList}")
        // zip stops at the shorter list, so 3 nicknames with 2 ids give 2 rows and the unpaired
        // entry is not shown. Names and ids are matched by position.
        for (pair in lotteryInfo.winnerNicknameList.zip(lotteryInfo.winnerIdList)) {
            Log.d("lotteryDebug","pair = $pair")
            // Each row is inflated with no parent and then added to the container, so one new row
            // view is made per pair.
            LayoutInflater.from(context).inflate(R.layout.lottery_more_winner_info, null).apply {
                findViewById<TextView>(app.res.AppResourceIds.winnerNicknameText).text = pair.first
                findViewById<TextView>(app.res.AppResourceIds.winnerIdText).text = pair.second
                binding.moreWinnerListContainer.addView(this)
            }
        }

        binding.positiveButton.setOnClickListener { onCloseButtonClick(dialog, it) }

        dialog.setCustomView(binding.root)
        return dialog
    }

    // endregion
}
