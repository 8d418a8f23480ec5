package app.fennetia.sdk.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.ViewUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.results.ContinuousLoginGc
import app.member.center.jp.R
import app.ui.binding.DialogContinuousLoginBinding
import app.ui.binding.SolitairePromoteOtherGameBinding

import com.squareup.picasso.Picasso

import java.text.DecimalFormat
import java.util.Locale

import kotlin.jvm.internal.Ref

object DialogFactory {
    // region Slot Machine Dialog

    /**
     * Slot machine campaign intro dialog for new users.
     */
    fun createSlotMachineIntroDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The context must be a MainActivity; any other Context throws ClassCastException
            // here, before the dialog is configured. The cast activity is kept for the dismiss
            // listener, which stops video on it.
            val capturedActivity = context as MainActivity
            setImageRes(R.drawable.img_slot_machine_intro)
            setTitleText("新規ユーザー限定")
            setContentText(
                "勝って勝って勝ちまくるスロットキャンペーン！\n"
                        + "今から２週間だけのスペシャルボーナス！\n"
                        + "今すぐ挑戦してみよう！"
            )
            setCancelButtonText("スロット！")
            setCancelButtonClickListener(DismissAction(this))
            setOnDismissListener { onDismissStopVideo(capturedActivity, it) }
            // The dialog cannot be cancelled with back, so the button is the only way out.
            setCancelable(false)
        }
    }

    // endregion

    // region Review Dialog

    /**
     * Asks the user to review the app.
     */
    fun createInviteReviewDialog(context: Context, onDismiss: (() -> Unit)?): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(getHappyIconRes())
            setTitle(R.string.title_dialog_invite_review)
            setContentFromRes(R.string.content_dialog_invite_review)
            setButtonTextRes(R.string.button_dialog_invite_review_negative)
            // The positive label goes on the cancel button, which runs the review action. The
            // negative label goes on the main button, which only dismisses.
            setCancelButtonRes(R.string.button_dialog_invite_review_positive)
            setCancelButtonClickListener(ReviewOkAction(this, context))
            setButtonClickListener(DismissDialogAction(this))
            // This listener runs when the dialog is shown, not when it is dismissed.
            setOnShowListener { onDismissMarkReviewShown(context, it) }
            setOnDismissListener { onDismissClearAndInvoke(context, onDismiss, it) }
            setCancelable(false)
        }
    }

    // endregion

    // region Third Party Dialog

    fun createThirdPartyFailDialog(context: Context, userBundle: Bundle): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTitleText(context.getString(R.string.third_party_fail_title))
            setContentText(context.getString(R.string.third_party_fail_content))
            setCancelable(true)
            setCancelButtonText(context.getString(R.string.third_party_fail_button))
            setCancelButtonClickListener(DismissOpenBundleAction(this, context, userBundle))
        }
    }

    // endregion

    // region Slot Machine Promote Dialog

    /**
     * Slot machine promotion dialog; its texts are looked up by key with a string resource as default.
     */
    fun createSlotMachinePromoteDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            tag = "SlotMachinePromoteHTDialog"
            isDismissible = true
            setImageSizeDp(
                -1f,
                100f
            )
            loadImage(
                R.drawable.img_dialog_slot_machine_promote_ht,
                addPadding = true
            )
            val accountUtils = AccountUtils
            setTitleText(accountUtils.getStringOrDefault(
                context,
                "title_dialog_slot_machine_promote_ht",
                R.string.title_dialog_slot_machine_promote_ht
            ))
            setContentText(accountUtils.getStringOrDefault(
                context,
                "content_dialog_slot_machine_promote_ht",
                R.string.content_dialog_slot_machine_promote_ht
            ))
            setCancelButtonText(accountUtils.getStringOrDefault(
                context,
                "button_dialog_slot_machine_promote_ht_positive",
                R.string.button_dialog_slot_machine_promote_ht_positive
            ))
            setCancelButtonClickListener(SpinCoinGameAction(this, context))
            // This runs when the dialog is shown, despite the listener's name.
            setOnShowListener { onDismissSaveTime(context, it) }
            setCancelButtonDrawable(R.drawable.ic_google_play)
            showCloseIcon()
            // With the close icon shown and outside touches ignored, the icon and the positive
            // button are the ways to leave by touch.
            setCanceledOnTouchOutside(false)
        }
    }

    // endregion

    // region Third Party Success Dialog

    fun createThirdPartySuccessDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTitleText(context.getString(R.string.third_party_success_title))
            setContentText(context.getString(R.string.third_party_success_content))
            setCancelable(true)
            // The button label depends on the host package: one package gets "got it", every other
            // package gets the generic OK text.
            if (context.getPackageName() == "app.member.center.jp") {
                setCancelButtonRes(R.string.button_got_it)
            } else {
                setCancelButtonRes(R.string.fennetia_button_ok)
            }
            setCancelButtonClickListener(OkDismissAction(this))
        }
    }

    // endregion

    // region Continuous Login Dialog

    fun createContinuousLoginDialog(
        context: Context,
        isClaimable: Boolean,
        dayProgress: Int,
        rewardList: ArrayList<ContinuousLoginGc.Reward>,
        onCancel: () -> Unit,
        onClaimReward: () -> Unit,
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Inflated without a parent, the view is attached only through setCustomView below.
            val binding = DialogContinuousLoginBinding.inflate(layoutInflater, null, false)
            val rewardViews = listOf(
                binding.rewardContainer1,
                binding.rewardContainer2,
                binding.rewardContainer3,
                binding.rewardContainer4,
                binding.rewardContainer5,
                binding.rewardContainer6,
                binding.rewardContainer7,
                binding.rewardContainer8,
                binding.rewardContainer9,
                binding.rewardContainer10,
            )

            // rewardList must hold at least ten entries, or this throws IndexOutOfBoundsException;
            // entries past the tenth are never shown. Entry i fills container i + 1.
            for(i in 0 until 10) {
                rewardViews[i].rewardDay.text = String.format(Locale.getDefault(), "Day %d", rewardList[i].day)
                val icon = when(rewardList[i].rewardType) {
                    ContinuousLoginGc.Reward.Type.DOLLARS.value -> R.drawable.ic_dollar
                    ContinuousLoginGc.Reward.Type.TICKET.value -> R.drawable.ic_ticket
                    ContinuousLoginGc.Reward.Type.WHEEL.value -> R.drawable.ic_lucky_wheel
                    else -> R.drawable.ic_gem
                }
                rewardViews[i].rewardImage.setImageResource(icon)
                // The pattern drops a trailing zero and keeps at most one decimal, so 3.0 shows as
                // "3" and 2.5 as "2.5".
                rewardViews[i].rewardNum.text = DecimalFormat("#.#").format(rewardList[i].num)


                rewardViews[i].outerCheck.visibility = if(rewardList[i].status == ContinuousLoginGc.Reward.Status.NOT_CLAIMED.value) View.GONE else View.VISIBLE
                // The inner check mirrors the outer one, so both marks show or hide together. Any
                // status other than NOT_CLAIMED counts as claimed.
                rewardViews[i].innerCheck.visibility = if(rewardViews[i].outerCheck.visibility == View.VISIBLE) View.VISIBLE else View.GONE

                // There are four backgrounds: the entry whose day equals dayProgress gets a
                // "today" variant, and each variant is split by claimed versus not claimed.
                rewardViews[i].rewardBackground.setBackgroundResource(
                    if(rewardList[i].day == dayProgress) {
                        if(rewardList[i].status == ContinuousLoginGc.Reward.Status.NOT_CLAIMED.value)
                            R.drawable.shape_background_continuous_login_reward_today_unclaimed
                        else
                            R.drawable.shape_background_continuous_login_reward_today_claimed
                    } else {
                        if(rewardList[i].status == ContinuousLoginGc.Reward.Status.NOT_CLAIMED.value)
                            R.drawable.shape_background_continuous_login_reward_unclaimed
                        else
                            R.drawable.shape_background_continuous_login_reward_claimed
                    }
                )
            }

            ViewUtils.bindClick(binding.dismissButton, DismissClickListener2(this))

            // When the reward is not claimable, the button keeps its layout styling and gets no
            // click listener from here.
            if(isClaimable) {
                binding.dialogButton.run {
                    setBackgroundResource(R.drawable.shape_button_primary)
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_left),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_top),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_right),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
                    )
                    // this@apply is the dialog, not the button that run makes the receiver, so the
                    // claim handler gets the dialog.
                    setOnClickListener { onClaimClick(this@apply, onClaimReward, it) }
                    text = "Collect"
                    setTextColor(resources.getColor(R.color.text_tertiary))
                }
            }

            setOnCancelListener { onCancelInvoke(onCancel, it) }
            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)
        }
    }

    // endregion

    // region Solitaire2020 PromoteOtherGame Dialog

    fun createSolitairePromoteOtherGameDialog(
        activity: Activity,
        promotePackageName: String,
        promoteIcon: Int?,
        userNickname: String
    ): GameCenterDialog {
        return GameCenterDialog(activity).apply {
            tag = "Solitaire2020PromoteOtherGameDialog"
            isDismissible = true
            val binding = SolitairePromoteOtherGameBinding.inflate(layoutInflater, null, false)
            binding.uiDialogImage.loadImageResource(R.drawable.img_kenken_happy)
            binding.title2.text = activity.getString(R.string.title_dialog_solitaire_2020_promote_other_game_2, userNickname)
            // With no icon given, the second image keeps the visibility set in its layout.
            promoteIcon?.let {
                binding.uiDialogImage2.loadImageResource(it)
                binding.uiDialogImage2.visibility = View.VISIBLE
            }
            binding.uiDialogDismissButton.setOnClickListener(DismissButtonListener2(this))
            binding.uiDialogButtonPositive.setOnClickListener(OpenGameListener(activity, promotePackageName))
            setCancelable(false)
            setCustomView(binding.root)
        }
    }

    // endregion

    // region IAA Dialog

    fun createIaaDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_iaa, null)
            val iaaImage = view.findViewById<ImageView>(R.id.uiIAAIv)
            val dismissButton = view.findViewById<ImageView>(R.id.uiIAADismissButton)
            dismissButton.setOnClickListener { onDialogCloseClick(this, it) }
            Picasso.get().load(
                if (AccountUtils.isJapanServer()) R.drawable.img_isle_2_newbie_iaa
                else R.drawable.img_isle_2_newbie_iaa_us
            ).i().b().into(iaaImage)
            setCustomView(view)
        }
    }

    // endregion

    // region Solitaire2020 RewardDialog

    fun createSolitaireRewardDialog(
        activity: Activity,
        gems: Int,
        congratulation: Boolean
    ): GameCenterDialog {
        return GameCenterDialog(activity).apply {
            tag = "Solitaire2020RewardDialog"
            isDismissible = true
            setImageSizeDp(125f, 100f)
            loadImage(R.drawable.img_treasure_unlock)
            val title = activity.getString(R.string.title_dialog_solitaire_2020_reward, gems)
            setTitleText(title)
            setCancelButtonRes(R.string.button_dialog_solitaire_2020_reward_positive)
            setCancelButtonClickListener(ConfirmDismissAction(this))
            // Back can close the dialog only when congratulation is true.
            setCancelable(congratulation)
        }
    }

    // endregion

    // region Convert Gems Dialog

    fun createConvertGemsDialog(
        context: Context,
        packageName: String,
        appName: String,
        oldGemCount: Int,
        isEnoughReward: Boolean,
        onTransferGems: () -> Unit
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_convert_gems, null)
            val fingerRight = view.findViewById<ImageView>(R.id.uiFinger1)
            val fingerLeft = view.findViewById<ImageView>(R.id.uiFinger2)
            // Animator and amount holders shared with the listeners below
            val seekBarAnimator = Ref.ObjectRef<ObjectAnimator>()
            val editTextAnimator = Ref.ObjectRef<ObjectAnimator>()
            val titleStringId: Int
            // A count of zero or below selects the "not enough" title, and the same test below
            // disables input and confirm.
            if (oldGemCount <= 0) {
                titleStringId = R.string.title_dialog_convert_gems_not_enough
            } else {
                titleStringId = R.string.title_dialog_convert_gems_enough
            }
            view.findViewById<TextView>(R.id.uiTitle)?.text = String.format(Locale.getDefault(), context.getString(titleStringId), appName)
            // The transfer amount is shared with the text watcher, seek bar listener and confirm
            // listener, so all three read and write one value. It starts at 1 when gems exist and
            // 0 otherwise.
            val transferGemsCount = Ref.IntRef()
            if (oldGemCount <= 0) {
                transferGemsCount.element = 0
                view.findViewById<EditText>(R.id.uiGems)?.isEnabled = false
            } else {
                transferGemsCount.element = 1
                view.findViewById<EditText>(R.id.uiGems)?.isEnabled = true
            }

            // The right finger hint shows only when the reward is enough and at least one gem
            // exists. The left hint always starts hidden.
            fingerRight?.visibility = when(isEnoughReward) {
                true -> if(oldGemCount> 0) View.VISIBLE else View.GONE
                false -> View.GONE
            }
            fingerLeft?.visibility = View.GONE
            setOnShowListener(FingerHintShowListener(isEnoughReward, oldGemCount, context, seekBarAnimator, fingerRight))
            val container = view.findViewById<ConstraintLayout>(R.id.uiNumbersContainer)
            container?.setOnClickListener { focusAndShowKeyboard(view, this, it) }
            view.findViewById<TextView>(R.id.uiMaxGems)?.apply {
                text = String.format(Locale.getDefault(), "/%d", oldGemCount)
            }
            // The text is set before the watcher is added, so the initial value does not trigger
            // it.
            view.findViewById<EditText>(R.id.uiGems)?.setText(transferGemsCount.element.toString())
            view.findViewById<EditText>(R.id.uiGems)?.addTextChangedListener(AmountTextWatcher(oldGemCount, transferGemsCount, view))

            view.findViewById<SeekBar>(R.id.uiSeekBar)?.apply {
                // max follows the gem count: with 5 gems the bar runs 0 to 5 and starts at 1. With
                // 0 gems both max and progress are 0.
                max = oldGemCount
                progress = transferGemsCount.element
                // The listener is registered after max and progress are set, so the initial values
                // do not fire it.
                setOnSeekBarChangeListener(SeekBarSyncListener(fingerRight, seekBarAnimator, isEnoughReward, editTextAnimator, oldGemCount, fingerLeft, transferGemsCount, view))
            }
            view.findViewById<TextView>(R.id.uiConfirm)?.run {
                // Confirm is wired only when gems exist. Otherwise it is disabled and restyled
                // gray, and padding is set again after the background change.
                if (oldGemCount > 0) {
                    setOnClickListener(ConfirmRewardClickListener(oldGemCount, transferGemsCount, this@apply, context, packageName, onTransferGems))
                } else {
                    isEnabled = false
                    setBackgroundResource(R.drawable.shape_button_default_gray)
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_left),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_top),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_right),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
                    )
                }
            }
            ViewUtils.bindImageClick(view.findViewById<ImageView>(R.id.uiReturnButton), ReturnClickListener(this))
            setCanceledOnTouchOutside(false)
            setCustomView(view)
        }
    }

    // endregion

    // region Kenken Video Dialog

    fun createKenkenVideoDialog(context: Context, promotePackageName: String): KenkenVideoDialog {
        return KenkenVideoDialog(context, promotePackageName)
    }

    // endregion

}
