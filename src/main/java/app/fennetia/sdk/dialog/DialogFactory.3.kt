package app.fennetia.sdk.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.fromHtml2
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadImageUrl
import app.fennetia.sdk.setClickListenerSafe
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.LotteryInfoBean

import app.member.center.jp.R

import app.ui.ViewIds
import app.ui.binding.CollaborationPushBinding
import app.ui.binding.GcToHtExpV5Dialog2Binding
import app.ui.binding.IaaDialogBinding
import app.ui.binding.InfoDialogBinding

import com.squareup.picasso.Picasso

import com.yuyashuai.frameanimation.FrameAnimationView
import com.yuyashuai.frameanimation.c_2

import java.util.Locale

// Part of the DialogFactory object. This part builds the image, IAA, lottery,
// game-promote, collaboration, cash-out and friend-removal dialogs, with their
// click and dismiss handlers.
// Members used here, declared elsewhere in the object:
//   private fun onCloseClick(dialog: GameCenterDialog, view: View)
//   private fun onDismissRecordAction(context: Context, iaa: String, di: DialogInterface)
//   private fun ballColorToDrawable(color: String): Int
object DialogFactory {

    /**
     * The callback always gets true, and only after the dismiss has started.
     */
    private fun dismissAndNotify(dialog: GameCenterDialog, callback: ((Boolean) -> Unit)?, view: View) {
        dialog.dismissWithAnimation()
        callback?.invoke(true)
    }

    private fun onSubmitInputClick(dialogView: View, context: Context, dialog: GameCenterDialog, view: View) {
        val input = dialogView.findViewById<EditText>(ViewIds.uiInputText).text.toString()
        // Blank input is ignored and the dialog stays open; it closes only when the submit reports
        // success, so a failed submit leaves the text for another try.
        if (input == "") {
            return
        }
        GameManager.submitInput(context, input) { success ->
            if (success) {
                dialog.dismissWithAnimation()
            }
        }
    }

    private fun onDismissSaveState(context: Context, dialog: RatingDialog, dialogInterface: DialogInterface?) {
        AnalyticsEvents.logRating(context, dialog.rating)
        AccountUtils.setInviteRatingTimeStamp(context)
    }

    private fun createUserInfoDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogBinding = InfoDialogBinding.inflate(dialog.layoutInflater, null, false)
        // With no stored user info, the text keeps whatever the layout gave it.
        AccountUtils.getUserInfo(context)?.let { info ->
            dialogBinding.uiInfoText.text = info.value.toString()
        }
        dialogBinding.uiCloseButton.setOnClickListener { dismissOnInfoClose(dialog, it) }
        dialog.setCustomView(dialogBinding.root)
        dialog.setCancelable(true)
        return dialog
    }

    private fun dismissOnInfoClose(dialog: GameCenterDialog, view: View) {
        dialog.dismissWithAnimation()
    }

    private fun closeOnClick(dialog: GameCenterDialog, view: View) {
        dialog.dismissWithAnimation()
    }

    private fun bindLotteryInfo(context: Context, lotteryBallImage: ImageView, lotteryCategory: TextView, lotteryTitle: TextView, lotteryWinners: TextView, leftCoins: TextView, lotteryInfoBean: LotteryInfoBean) {
        Picasso.get().load(ballColorToDrawable(lotteryInfoBean.color)).i().into(lotteryBallImage)
        // A "white" ball shows a fixed label instead of the remaining-winner count. The count is
        // formatted with the device locale.
        lotteryWinners.text = if (lotteryInfoBean.color == "white") "全員" else String.format(java.util.Locale.getDefault(), context.getString(R.string.lottery_remain_winners), lotteryInfoBean.remainWinners)
        lotteryCategory.text = HtmlCompat.fromHtml(lotteryInfoBean.category, 63)
        lotteryTitle.text = HtmlCompat.fromHtml(lotteryInfoBean.name, 63)
    }

    private fun openYoutubeLink(context: Context, link: String?, dialog: GameCenterDialog, view: View) {
        AnalyticsEvents.logEvent(context, "stream_push_positive", Bundle())
        // Pinning the package sends the link to the YouTube app only. Without that app this start
        // throws ActivityNotFoundException, which the catch handles with an unpinned intent.
        // NEW_TASK is set because the context need not be an Activity.
        val youtubeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            `package` = "com.google.android.youtube"
        }
        try {
            context.startActivity(youtubeIntent)
        } catch (e: ActivityNotFoundException) {
            // YouTube app missing: let any other app open the link
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(browserIntent)
            } catch (e: Exception) {
            }
        }
        // Reached whether or not either intent started.
        dialog.dismissWithAnimation()
    }

    private fun openMainActivity(context: Context, dialog: GameCenterDialog, view: View) {
        AnalyticsEvents.logEvent(context, "stream_push_negative", Bundle())
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            // REORDER_TO_FRONT brings a running MainActivity forward rather than stacking a new
            // copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        context.startActivity(mainIntent)
        dialog.dismissWithAnimation()
    }

    private fun createGcToHtExpDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTag("GcToHtExpV52")
        dialog.setDismissible(true)
        val dialogBinding = GcToHtExpV5Dialog2Binding.inflate(dialog.layoutInflater)
        dialogBinding.uiGcToHtExpV5Btn.setClickListenerSafe { dialog.dismissWithAnimation() }
        dialog.setCustomView(dialogBinding.root)
        // Runs on every dismiss, by button, back key or outside tap, so the follow-up message
        // always appears after this dialog closes.
        dialog.setOnDismissListener { onGiftDialogDismissed(context, it) }
        return dialog
    }

    private fun onGiftDialogDismissed(context: Context, dialogInterface: DialogInterface?) {
        // The cast requires the dialog to have been built with a MainActivity context; any other
        // context throws ClassCastException here.
        DateFormatter.showMessage(context as MainActivity, "なんと特賞が大当たり！誠におめでとうございます当選が続くのでは？！懸賞ランドで賞品をたくさん当てちゃおう！", ContextCompat.getDrawable(context, R.drawable.img_kenken_hi)) { }
    }

    private fun invokeOnDismiss(callback: (() -> Unit)?, dialogInterface: DialogInterface?) {
        callback?.invoke()
    }

    private fun onDismissMarkShown(context: Context, dialogInterface: DialogInterface?) {
        AccountUtils.setDialogShown(context, true)
    }

    private fun onDismissUpdateState(context: Context, dialogInterface: DialogInterface?) {
        AccountUtils.updateDialogState(context, 1)
    }

    private fun getHappyIconRes(): Int {
        return (if (AccountUtils.isJapanServer() || AccountUtils.isCenterTestServer())
            app.member.center.jp.R.drawable.img_kenken_happy
        else
            app.member.center.jp.R.drawable.ic_tora_blink)
    }

    private fun startRecoverAnimation(view: View, context: Context, dialog: DialogInterface?) {
        val recoverIv = view.findViewById<FrameAnimationView>(ViewIds.uiPowerRecoverAnimation)
        val recoverAnimator = c_2.b(
            context,
            "power_recover_animation",
            "power_recover_animation",
            "power_recover_animation",
            "power_recover_animation"
        )
        recoverIv.d(recoverAnimator)
    }

    private fun dismissOnClick(dialog: GameCenterDialog, view: View) {
        dialog.dismissWithAnimation()
    }

    /**
     * Three cases: game not installed gives a download prompt, installed with connect status 1 or
     * 2 gives a play prompt, and anything else gives a build prompt.
     */
    fun createGamePromoteDialog(context: Context, item: GamesStatusItem): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        if (!GameManager.isGameInstalled(context, item.packageName)) {
            dialog.setTitleText(String.format(context.getString(R.string.game_promote_download_title), item.appName))
            dialog.setCancelButtonRes(R.string.game_promote_download_positive)
            dialog.setButtonTextRes(R.string.game_promote_download_negative)
            // With building V3 active, "spin.coin.game" looks up its icon under
            // "spin.coin.game.v3"; every other package uses its own name. A missing icon leaves
            // the image unset.
            GameManager.getPackageIcon(if (item.packageName == "spin.coin.game" && AccountUtils.isBuildingV3Active(context)) "${item.packageName}.v3" else item.packageName)
                ?.let { dialog.setRewardAmount(it, false) }
            dialog.setCancelButtonClickListener { dialog.dismissWithAnimation() }
            dialog.setButtonClickListener { dialog.dismissWithAnimation() }
        } else if (item.gameConnectStatus == 2 || item.gameConnectStatus == 1) {
            dialog.setTitleText(context.getString(R.string.game_promote_play_title))
            dialog.setCancelButtonText(context.getString(R.string.game_promote_play_positive))
            dialog.setButtonText(context.getString(R.string.game_promote_play_negative))
            GameManager.getPackageIconMap()[if (item.packageName == "spin.coin.game" && AccountUtils.isBuildingV3Active(context)) "${item.packageName}.v3" else item.packageName]
                ?.let { dialog.setRewardAmount(it, false) }
            dialog.setCancelButtonClickListener { dialog.dismissWithAnimation() }
            dialog.setButtonClickListener { dialog.dismissWithAnimation() }
        } else {
            // -1 stands for "no mission", so any gem count that is not positive falls back to the
            // no-reward title.
            val gem: Int = AccountUtils.getMinTargetMission(context, 7)?.rewardGems ?: -1
            if (gem > 0)
                dialog.setTitleText(String.format(java.util.Locale.getDefault(), context.getString(R.string.build_promote_content), gem))
            else
                dialog.setTitle(R.string.build_promote_content_no_reward)
            dialog.setRewardAmount(GameManager.getNormalBuildingId(context, item.packageName), isBuilding = true)
            dialog.setImageBackgroundColor(R.color.building_background_color)
            dialog.setCancelButtonRes(R.string.button_list_item_game_info_build)
            dialog.setButtonTextRes(R.string.button_list_item_game_info_build_later)
            dialog.setCancelButtonClickListener { dialog.dismissWithAnimation() }
        }
        dialog.setCanceledOnTouchOutside(false)
        // Applies to all three branches. The build branch sets no main-button listener of its own
        // and relies on this line.
        dialog.setButtonClickListener { dialog.dismissWithAnimation() }
        return dialog
    }

    fun buildImageDialog(context: Context, imageDrawable: Int): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_iaa, null)
        val playClickAnim = view.findViewById<ImageView>(R.id.uiIAAIv)
        val closeWindowIcon = view.findViewById<ImageView>(R.id.uiIAADismissButton)
        closeWindowIcon.setOnClickListener { onCloseClick(dialog, it) }
        Picasso.get().load(imageDrawable).i().b().into(playClickAnim)
        dialog.setCustomView(view)
        return dialog
    }

    fun createIaaDialogUrl(context: Context, iaa: String): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogBinding = IaaDialogBinding.inflate(dialog.layoutInflater)
        dialogBinding.uiIAAIv.loadImageUrl(iaa)
        dialogBinding.uiIAADismissButton.setOnClickListener { dialog.dismissWithAnimation() }
        // Hooked to show rather than dismiss, so it runs each time the dialog appears.
        dialog.setOnShowListener { onDismissRecordAction(context, iaa, it) }
        dialog.setCustomView(dialogBinding.root)
        return dialog
    }

    fun createClaimDollarDialog(
        context: Context,
        value: Float,
        days: Int,
        failedClaimDollar: Boolean,
        onClickClaimDollar: () -> Unit
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        // Only the close icon or a button can close this dialog; outside taps do nothing.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitle(R.string.title_dialog_claim_in_app_dollar_gift)
        // The format string takes the amount first, then the day count twice.
        val content = String.format(java.util.Locale.getDefault(), context.getString(R.string.content_dialog_claim_in_app_dollar_gift), value, days, days)
        dialog.setContent(content)
        dialog.showCloseIcon()
        // After a failed claim only the main button is shown, with no claim callback. Otherwise
        // the positive button closes the dialog first and then runs the claim.
        if (failedClaimDollar) {
            dialog.setButtonTextRes(R.string.button_dialog_claim_in_app_dollar_negative)
        } else if (!failedClaimDollar) {
            dialog.setCancelButtonRes(R.string.button_dialog_claim_in_app_dollar_positive)
            dialog.setCancelButtonClickListener {
                dialog.dismissWithAnimation()
                onClickClaimDollar()
            }
        }
        return dialog
    }

    fun createCollaborationPushDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTag("CollaborationPushDialog")
        dialog.setDismissible(true)

        val dialogBinding = CollaborationPushBinding.inflate(dialog.layoutInflater)
        // A stored string under this key wins over the bundled resource. Both go through HTML
        // parsing, so markup in either one is rendered.
        dialogBinding.dialogTitle.text = AccountUtils.getStringOrDefault(context, "title_dialog_collaboration_push", R.string.title_dialog_collaboration_push).fromHtml2()
        dialogBinding.partnerMessage.text = AccountUtils.getStringOrDefault(context, "text_dialog_collaboration_push_partner_message", R.string.text_dialog_collaboration_push_partner_message).fromHtml2()
        dialogBinding.uiPartnerAvatar.loadImageResource(R.drawable.img_collaboration_avatar_teammate_0)
        dialogBinding.dialogContent.text = AccountUtils.getStringOrDefault(
            context,
            "content_dialog_collaboration_push",
            R.string.content_dialog_collaboration_push
        ).fromHtml2()
        dialogBinding.uiButtonPositive.setOnClickListener { dialog.dismissWithAnimation() }
        dialogBinding.uiButtonNegative.setOnClickListener { dialog.dismissWithAnimation() }

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCustomView(dialogBinding.root)
        return dialog
    }

    fun createCashOutHistoryDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.showSuccessIcon()
        dialog.setTitle(R.string.inform_cash_out_history_message)
        dialog.setCancelButtonRes(R.string.common_got_it)
        dialog.setCancelButtonClickListener { dialog.dismissWithAnimation() }
        // Back cannot close it; the "got it" button is the only way out.
        dialog.setCancelable(false)
        return dialog
    }

    fun createRemoveFriendDialog(context: Context, nickname: String, friendUserId: Int): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTitleText(context.getString(R.string.friend_remove_friend_title))
        dialog.setContent(String.format(context.getString(R.string.friend_remove_friend_content), nickname))
        // Here the cancel-button slot carries the OK label and the main button carries the cancel
        // label.
        dialog.setCancelButtonText(context.getString(R.string.fennetia_button_ok))
        dialog.setButtonText(context.getString(R.string.button_cancel))
        dialog.setButtonClickListener { dialog.dismissWithAnimation() }
        dialog.setCancelButtonClickListener { dialog.dismissWithAnimation() }
        return dialog
    }

}
