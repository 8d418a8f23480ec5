package app.fennetia.sdk.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.TutorialController
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.animation.ViewAnimations
import app.fennetia.sdk.gamecenter.SpacingItemDecoration
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.mission.MissionListAdapter
import app.fennetia.sdk.results.LotteryParticipateBean
import app.fennetia.sdk.results.ThankYouCard
import app.member.center.jp.R
import app.res.AppResourceIds
import app.ui.binding.MissionChallengeDialogBinding
import app.ui.binding.ThankYouCardBinding
import com.squareup.picasso.Picasso
import com.yuyashuai.frameanimation.FrameAnimationView
import kotlin.jvm.internal.Ref
import java.util.Locale

object DialogFactory {

    fun buildLotteryResultDialog(
        context: Context,
        result: LotteryParticipateBean,
        winCount: Int,
        onResult: ((Int) -> Unit)?
    ): FenneTiaDialog {
        val dialog = FenneTiaDialog(context)
        // Any color not listed here, including "white", uses the white ball.
        val img = when (result.color) {
            "skyblue" -> R.drawable.lottery_ball_skyblue_jp
            "matcha" -> R.drawable.lottery_ball_matcha_jp
            "orange" -> R.drawable.lottery_ball_orange_jp
            "purple" -> R.drawable.lottery_ball_purple_jp
            "yellow" -> R.drawable.lottery_ball_yellow_jp
            "red" -> R.drawable.lottery_ball_red_jp
            "blue" -> R.drawable.lottery_ball_blue_jp
            "cyan" -> R.drawable.lottery_ball_cyan_jp
            "pink" -> R.drawable.lottery_ball_pink_jp
            "black" -> R.drawable.lottery_ball_black_jp
            "brown" -> R.drawable.lottery_ball_brown_jp
            "green" -> R.drawable.lottery_ball_green_jp
            "scarlet" -> R.drawable.lottery_ball_scarlet_jp
            else -> R.drawable.lottery_ball_white_jp
        }

        dialog.setImageRes(img)

        // Only white results get a secondary icon, chosen by a keyword in the gift name in this
        // order. A name matching none of the keywords gets no icon.
        if (result.color == "white") {
            // need fetch winning prize icon
            if (result.giftName.contains("Amazon")) {
                dialog.setSecondaryImageRes(R.drawable.lottery_amazon_gift)
            } else if (result.giftName.contains("コイン")) {
                dialog.setSecondaryImageRes(R.drawable.ic_dollar)
            } else if (result.giftName.contains("宝石")) {
                dialog.setSecondaryImageRes(R.drawable.ic_gem)
            }
        }

        dialog.setTitleText(result.giftName)
        // Only the exact string "white" gets the white text. An unlisted color shows the white
        // ball with the colored message.
        if (result.color == "white") {
            dialog.setContent(context.getString(R.string.lottery_win_white))
        } else {
            dialog.setContent(context.getString(R.string.lottery_win_colored))
        }
        var cancelButtonText = context.getString(R.string.lottery_collect)
        dialog.setCancelButtonText(cancelButtonText)
        dialog.setCancelButtonClickListener(ChoiceCallbackAction(onResult, dialog))
        var tertiaryButtonText = context.getString(R.string.lottery_spin_again)
        dialog.setTertiaryButtonText(tertiaryButtonText)

        dialog.setTertiaryClickListener(NegativeChoiceAction(onResult, dialog))
        // Back and outside taps cannot close the dialog, so one of the two buttons must end it.
        dialog.setCancelable(false)
        return dialog
    }

    fun buildEnterGemsDialog(
        context: Context,
        giftName: String,
        giftIconImageUrl: String?,
        restPPCOrGem: Int,
        topLimit: Int,
        isShowFirstEnterGemsTutorial: Boolean,
        isShowSecondEnterGemsTutorial: Boolean,
        isTicket: Boolean,
        isCancelable: Boolean?,
        progressNumber: Int?,
        onResult: (Int) -> Unit
    ): FenneTiaDialog {
        val dialog = FenneTiaDialog(context)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_enter_gems, null)
        /**限制可選取的數量 */
        val curMaxRestPP = if (isTicket) topLimit else restPPCOrGem
        view.findViewById<ImageView>(AppResourceIds.uiGemsOrTicketIV)
            .setImageResource(if (isTicket) R.drawable.ic_ticket else R.drawable.ic_gem)
        view.findViewById<TextView>(AppResourceIds.uiContentTV)?.let {
            it.text = String.format(context.getString(R.string.content_dialog_enter_gems),
                if (isTicket) context.getString(R.string.content_dialog_enter_unit_ticket) else context.getString(R.string.content_dialog_enter_unit_gems)
            )
        }

        dialog.setCustomView(view)
        /**顯示第一次參與遊戲時的手指圖示動畫 */
        val imgFingerFirstParticipate: ImageView? = view.findViewById(R.id.uiFinger1)
        /** 第二次參與遊戲時的手指圖示動畫 */
        val imgFingerSecondParticipate: ImageView? = view.findViewById(R.id.uiFinger2)
        /** 滑動手指圖示動畫 */
        val animatorSlideFinger = Ref.ObjectRef<ObjectAnimator?>()
        /** 手指點選底下的數字動畫 */
        val animatorClickFinger = Ref.ObjectRef<ObjectAnimator?>()
        /** 獎品名稱 */
        view.findViewById<TextView>(AppResourceIds.uiProductNameTV)?.text = giftName

        /** 獎品圖示影像 */
        if (giftIconImageUrl?.isNotEmpty() == true) {
            view.findViewById<ImageView>(AppResourceIds.uiProductIconIV)
                ?.let { Picasso.get().load(giftIconImageUrl).i().b().into(it) }
        }
        /** 可選取的最大上限 */
        view.findViewById<TextView>(R.id.uiMaxGems)?.text =
            String.format(Locale.getDefault(), "/%d", curMaxRestPP)

        /** 顯示第一次參與遊戲時的手指圖示動畫 */
        if (isShowFirstEnterGemsTutorial) {
            imgFingerFirstParticipate?.visibility = View.VISIBLE
            imgFingerFirstParticipate?.let {
                loadImageResource(
                    it,
                    R.drawable.img_finger
                )
            }

        } else if (!isShowFirstEnterGemsTutorial) {
            imgFingerFirstParticipate?.visibility = View.GONE
        }

        /* 第二次參與遊戲時的手指圖示動畫 */
        imgFingerSecondParticipate?.visibility = View.GONE

        // The second finger image is loaded whenever that tutorial is requested, even while the
        // view stays hidden.
        if (isShowSecondEnterGemsTutorial && imgFingerSecondParticipate != null) {
            loadImageResource(
                imgFingerSecondParticipate,
                R.drawable.img_finger
            )
        }
        // The click-finger hint runs only when the first tutorial is off, so the two finger hints
        // never animate together.
        if (isShowSecondEnterGemsTutorial && !isShowFirstEnterGemsTutorial) {
            imgFingerSecondParticipate?.visibility = View.VISIBLE
            animatorClickFinger.element = TutorialController.createClickFingerAnimator(imgFingerSecondParticipate)
            animatorClickFinger.element?.start()
        }

        /**在dialog顯示時，執行滑動progressbar的手指圖示動畫 */
        dialog.setOnShowListener { _ ->
            if (isShowFirstEnterGemsTutorial && imgFingerFirstParticipate != null) {
                val screenWidth = context.resources.displayMetrics.widthPixels
                val density = context.resources.displayMetrics.density
                // The integer third of the screen width is divided by density, and 8 is added. For
                // example, 1080 px at density 3.0 gives 1080 / 3 = 360, then 360 / 3.0 = 120, then
                // 128, which is the float handed to translationX.
                val slideDistance = (screenWidth / 3) / density + 8
                val fingerSlideXStart = imgFingerFirstParticipate.x
                /** 滑動手指圖示動畫 */
                animatorSlideFinger.element = ObjectAnimator.ofFloat(
                    imgFingerFirstParticipate,
                    "translationX",
                    fingerSlideXStart,
                    fingerSlideXStart + slideDistance.toFloat()
                )
                animatorSlideFinger.element?.duration = 1200
                animatorSlideFinger.element?.repeatCount = ValueAnimator.INFINITE
                animatorSlideFinger.element?.repeatMode = ValueAnimator.RESTART
                animatorSlideFinger.element?.start()
            }
        }

        // One shared holder keeps the amount for the text watcher, the seek bar listener and the
        // confirm button, so all three read and write the same value.
        val currentNumberTV = Ref.IntRef()
        // With nothing to spend, the amount is fixed at 0 and the input is disabled.
        if (curMaxRestPP <= 0) {
            currentNumberTV.element = 0
            view.findViewById<EditText>(AppResourceIds.uiNumberET)
                ?.setEnabled(false)
        } else {
            var defaultFocus = progressNumber ?: 1
            // The default of 1 is clamped into 0..max. For example, a progressNumber of 50 with a
            // max of 20 becomes 20.
            defaultFocus = defaultFocus.coerceIn(0, curMaxRestPP)
            currentNumberTV.element = defaultFocus
            view.findViewById<EditText>(AppResourceIds.uiNumberET)
                ?.setEnabled(progressNumber == null)
        }
        // Tapping the number area focuses the input and asks for the soft keyboard.
        view.findViewById<ConstraintLayout>(R.id.uiNumbersContainer)?.setOnClickListener { _: View? ->
            val numberET = view.findViewById<EditText>(AppResourceIds.uiNumberET)
            numberET?.requestFocus()
            val imm =
                dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            numberET?.let { imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
        }


        // The text is set before the watcher is attached, so this initial value does not reach
        // ProgressInputTextWatcher.
        view.findViewById<EditText>(AppResourceIds.uiNumberET)
            ?.setText(currentNumberTV.element.toString())
        view.findViewById<EditText>(AppResourceIds.uiNumberET)
            ?.addTextChangedListener(
                ProgressInputTextWatcher(
                    curMaxRestPP,
                    currentNumberTV,
                    view
                )
            )
        val sbProgress = view.findViewById<SeekBar>(AppResourceIds.uiProgressSB)
            ?.apply {
                // The max is set before progress, so the starting amount is not clipped to the
                // previous max. Both are set before the listener is attached, so they do not fire
                // it.
                max = curMaxRestPP
                progress = currentNumberTV.element
                setOnSeekBarChangeListener(
                    ProgressSeekBarListener(
                        imgFingerFirstParticipate,
                        animatorSlideFinger,
                        isShowSecondEnterGemsTutorial,
                        animatorClickFinger,
                        imgFingerSecondParticipate,
                        currentNumberTV,
                        view
                    )
                )
            }

        if (progressNumber != null) {
            sbProgress?.isEnabled = false
        }
        /**花費確認 */
        view.findViewById<TextView>(AppResourceIds.uiCheckBtn)
            ?.setOnClickListener(
                ChooseAmountClickListener(
                    currentMaxRestPPorGems = curMaxRestPP,
                    context = context,
                    isTicket = isTicket,
                    currentNumberTV = currentNumberTV,
                    dialog = dialog,
                    onResult = onResult
                )
            )

        // initialise close icon listener
        val ivCancel = view.findViewById<ImageView>(AppResourceIds.uiCancelIV)
        DateFormatter.setImageClickAction(ivCancel, CancelClickListener(dialog))

        // Only an explicit false hides the close icon and blocks cancelling; null keeps the
        // defaults.
        if (isCancelable == false) {
            ivCancel?.visibility = View.GONE
            dialog.setCancelable(false)
        }

        // Any cancel reports 0 to onResult before dismissing.
        dialog.setOnCancelListener { dialog: DialogInterface ->
            onResult.invoke(0)
            dialog.dismiss()
        }
        // Touching outside never cancels this dialog, whatever isCancelable is.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCustomView(view)
        return dialog
    }

    fun buildLuckyWheelRuleDialog(
        context: Context,
        mType: Int?
    ): FenneTiaDialog {

        /** 將 iaa_lucky_wheel_rule 放入dialog */
        val resLuckyWheel = when (mType) {
            // Type 2 uses the v2 image; any other value, including null, uses v3.
            2 -> R.drawable.iaa_lucky_wheel_rule_v2
            else -> R.drawable.iaa_lucky_wheel_rule_v3
        }

        val dialog = buildImageDialog(context, resLuckyWheel)
        val iaaIv = dialog.dialogView.findViewById<ImageView>(R.id.uiIAAIv)
        iaaIv?.setBackgroundColor(Color.WHITE)

        dialog.setOnShowListener { _ ->
            //手機按下返回鍵時，防止dialog被關閉
            dialog.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        return dialog
    }

    fun buildThankYouCardDialog(
        context: Context,
        card: ThankYouCard
    ): FenneTiaDialog {
        val dialog = FenneTiaDialog(context)

        // A background is picked at random each time the dialog is built.
        val bg = listOf(
            R.drawable.tc_thank_you_card_bg_1,
            R.drawable.tc_thank_you_card_bg_2,
            R.drawable.tc_thank_you_card_bg_3,
            R.drawable.tc_thank_you_card_bg_4
        ).random()

        dialog.tag = "TCThankYouCardDialog"
        dialog.setDismissible(true)

        val binding = ThankYouCardBinding.inflate(dialog.layoutInflater)
        Picasso.get()
            .load(bg)
            .i()
            .into(binding.cardBackground)
        binding.cardTitle.text = card.title
        binding.cardContent.text = card.content
        val positiveButton = binding.uiButtonPositive
        positiveButton.setOnClickListener(DismissClickListener32(dialog))
        dialog.setCustomView(binding.root)
        dialog.setOnShowListener { _ ->
            //手機按下返回鍵時，防止dialog被關閉
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
        return dialog
    }

    fun buildMissionDialog(
        context: Context,
        missionAdapter: MissionListAdapter,
        onResult: ((Boolean) -> Unit)?
    ): FenneTiaDialog {
        val dialog = FenneTiaDialog(context)
        val binding = MissionChallengeDialogBinding.inflate(dialog.layoutInflater, null, false)

        /** set the view according to the existence of mission challenge event */
        val missionChallengeData = AccountUtils.getMissionChallengeData(context)
        val missionFlow = Ref.ObjectRef<String>()
        missionFlow.element = "MissionStage1"
        val challengeMissionList = missionChallengeData?.challengeMissionList
        if (challengeMissionList != null) {
            for (missionChallengeMission in challengeMissionList) {
                if (missionChallengeMission.claimed) { //已領取
                    if (missionChallengeMission.missionChallengeType == "MissionSecond") {
                        binding.secondRewardGot.visibility = View.VISIBLE
                        // Progress is only raised, never lowered, so the list order cannot pull
                        // the bar back: 66 for the second stage and 100 for the third.
                        if (binding.progressBar.progress < 66) {
                            binding.progressBar.progress = 66
                        }
                        missionFlow.element = "MissionStage2"
                    } else if (missionChallengeMission.missionChallengeType == "MissionThird") {
                        binding.thirdRewardGot.visibility = View.VISIBLE
                        if (binding.progressBar.progress < 100) {
                            binding.progressBar.progress = 100
                        }
                        missionFlow.element = "MissionStage3"
                    }
                } else if (missionChallengeMission.isCompleted(context)) { //達成
                    if (missionChallengeMission.missionChallengeType == "MissionSecond") {
                        binding.secondRewardShining.visibility = View.VISIBLE
                        binding.secondRewardShining.startAnimation(
                            ViewAnimations.createShiningAnimation()
                        )
                        DateFormatter.setClickAction(
                            binding.secondReward,
                            MissionStage2Action(
                                context,
                                missionChallengeMission,
                                binding,
                                missionFlow,
                                onResult,
                                dialog
                            )
                        )
                        if (binding.progressBar.progress < 66) {
                            binding.progressBar.progress = 66
                        }
                    } else if (missionChallengeMission.missionChallengeType == "MissionThird") {
                        // Stage names are compared as strings. "MissionStage2" and "MissionStage3"
                        // are >= "MissionStage2", while "MissionStage1" is not. This works only
                        // while the names differ in a single trailing digit. The third reward
                        // unlocks only if a claimed MissionSecond came earlier in the list; a
                        // completed but unclaimed second stage leaves the flow at stage 1.
                        if (binding.progressBar.progress < 100 && missionFlow.element >= "MissionStage2") {
                            binding.thirdRewardShining.visibility = View.VISIBLE
                            binding.thirdRewardShining.startAnimation(
                                ViewAnimations.createShiningAnimation()
                            )
                            DateFormatter.setClickAction(
                                binding.thirdReward,
                                MissionStage3Action(
                                    context,
                                    missionChallengeMission,
                                    binding,
                                    missionFlow,
                                    onResult,
                                    dialog
                                )
                            )
                            binding.progressBar.progress = 100
                        }
                    }
                }
            }
        }

        DateFormatter.setClickAction(
            binding.missionChallengeRule,
            ShowDialogAction2(
                context
            )
        )
        binding.dialogButtonNegative.setOnClickListener { v: View ->
            onClickLaunchAction(context, dialog, v)
        }
        binding.dialogButtonPositive.setOnClickListener { v: View ->
            onClickSpinCoinGame(context, dialog, v)
        }
        // LinearLayoutManager here receives the dialog's context, not the RecyclerView's.
        binding.missionChallengeRv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = missionAdapter
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelSize(
                        R.dimen.spacing_list_item_default
                    )
                )
            )
        }

        val countdown = Ref.ObjectRef<CountDownTimer?>()
        // The timer is held in a Ref so the dismiss listener can reach the one created when the
        // dialog was shown.
        dialog.setOnShowListener { di ->
            startCountdownTimer(context, countdown, binding, dialog, onResult, di)
        }
        dialog.setOnDismissListener { di ->
            cancelCountdownTimer(countdown, di)
        }

        dialog.setCustomView(binding.root)
        dialog.setCancelable(true)
        return dialog
    }

    fun buildThirdPartyLoginDialog(context: Context): FenneTiaDialog {
        val dialog = FenneTiaDialog(context)
        dialog.setTitleText(context.getString(R.string.title_third_party_login_no_email))
        dialog.setContent(context.getString(R.string.content_third_party_login_no_email))
        dialog.setCancelButtonText(context.getString(R.string.fennetia_button_ok))
        dialog.setCancelButtonClickListener(DismissNotifyAction(dialog))
        return dialog
    }

    fun buildEntryAnimationDialog(
        context: Context,
        shouldSurfacePPC: Boolean,
        onComplete: (() -> Unit)?
    ): FenneTiaDialog {
        val dialog = FenneTiaDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.entry_animation, null)
        view.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).scaleX =
            context.resources.displayMetrics.density
        view.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).scaleY =
            context.resources.displayMetrics.density
        view.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView)
            .setFrameInterval(30)
        view.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView)
            .setAnimationListener(FrameAnimationListener(dialog, onComplete, context))
        // This dialog cannot be cancelled by back or outside taps.
        dialog.setCancelable(false)
        dialog.setCustomView(view)
        // Playback starts only once the dialog is shown.
        dialog.setOnShowListener { di ->
            playEntryAnimation(context, view, shouldSurfacePPC, di)
        }
        return dialog
    }

    fun buildSpecialGiftTutorialDialog(context: Context): FenneTiaDialog {
        val dialog = FenneTiaDialog(context)
        dialog.setHeaderImageRes(R.drawable.ic_special_gift_tutorial_jp)
        dialog.setButtonTextRes(R.string.button_got_it)
        dialog.setCancelButtonClickListener(CloseAction(dialog))
        dialog.setContent("ゲームで遊ぶだけで特別チケットを無料で獲得できます。特別チケットを使って豪華賞品をゲットしよう！！")
        dialog.setCancelable(true)
        return dialog
    }

    fun buildCollectAllMailDialog(context: Context): FenneTiaDialog {
        val dialog = FenneTiaDialog(context)
        dialog.setTitleText(context.getString(R.string.collect_all_mail_title))
        dialog.setContent(context.getString(R.string.collect_all_mail_reward_content))
        // The cancel-slot button carries the collect label and action, while the second button
        // carries the cancel label and only dismisses.
        dialog.setCancelButtonText(context.getString(R.string.collect))
        dialog.setButtonText(context.getString(R.string.dialog_cancel))
        dialog.setCancelButtonClickListener(CollectAllRewardsAction(dialog, context))
        dialog.setButtonClickListener(DismissDialogActionC(dialog))

        return dialog
    }

}
