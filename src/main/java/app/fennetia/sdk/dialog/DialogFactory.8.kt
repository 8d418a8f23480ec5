package app.fennetia.sdk.dialog

import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.giftdetail.GiftDetailAdapter
import app.fennetia.sdk.results.MissionBean
import app.member.center.jp.R
import app.ui.binding.DialogAllWinnersBinding
import app.ui.binding.DialogLeaveForHoursBinding
import app.ui.binding.MissionChallengeExplainBinding
import com.squareup.picasso.Picasso
import java.util.Locale

// Builds the game's dialogs, together with the click and dismiss handling they attach.
object DialogFactory {

    fun createSpecialTicketIntroDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            loadIconImage(R.drawable.special_ticket_intro_jp)
            setContent("特別チケットを使うことで宝石では応募できない「特別チケット限定の豪華賞品」に応募できます。 " +
                            "特別チケットの獲得方法はゲームで遊ぶだけ！皆様ぜひお試しください～")
            setCancelButtonRes(R.string.button_got_it)
            setCancelButtonClickListener(DismissOnCancelAction(this))
            setCancelable(true)
        }
    }

    fun createDeleteAllMailsDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTitleText("一括削除")
            setCancelButtonText("削除")

            // The show and hide actions share one loading-dialog instance, so the hide dismisses
            // the same dialog the delete action showed.
            val loadingDialog = createLoadingDialog(context)
            val showLoading = ShowDialogAction(loadingDialog)
            val hideLoading = DismissIfPresentAction(loadingDialog)
            setCancelButtonClickListener(DeleteAllMailsAction(context, showLoading, hideLoading, this))

            setButtonText(context.getString(R.string.dialog_cancel))
            setButtonClickListener(DismissOnlyActionE(this))

            val content = String.format(Locale.getDefault(), context.getString(R.string.delete_all_mails_content))

            // The resource text carries HTML markup. Compact mode separates block elements with a
            // single newline instead of a blank line.
            val htmlContent = HtmlCompat.fromHtml(
                content,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )

            setContentText(htmlContent)
        }
    }

    fun createAnnouncementDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTag("FirebaseAnnouncementDialog")
            setDismissible(true)

            // When no localized entry is returned, nothing below runs. The dialog then has no
            // image, title or content, and it stays cancelable because setCancelable(false) is
            // skipped too.
            AccountUtils.getLocalizedEntry(context)?.let { announcement ->
                loadImageUrl(announcement.imgUrl, true, false, true)
                setTitleText(announcement.title)
                setContent(announcement.content)

                // An empty rightBtn means no cancel button text or listener is set, so the
                // logout-and-exit path is never offered for that announcement.
                if (announcement.rightBtn != "") {
                    setCancelButtonText(announcement.rightBtn)
                    setCancelButtonClickListener(LogoutAndExitAction(context, this))
                }

                // Once an announcement is shown, the back key cannot close the dialog.
                setCancelable(false)
            }
        }
    }

    fun createTicketNotEnoughDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTag("TicketNotEnoughDialog")

            setDismissible(true)
            setTitle(R.string.title_dialog_ticket_not_enough)
            setContentFromRes(R.string.content_dialog_ticket_not_enough)
            setCancelButtonRes(R.string.button_dialog_ticket_not_enough_positive)
            setButtonTextRes(R.string.button_dialog_ticket_not_enough_negative)
            setCancelButtonClickListener(SaveAndDismissAction(this))
            setButtonClickListener(ClearAndDismissAction(this))
            // The back key cannot close this dialog, so one of its two buttons must be chosen.
            setCancelable(false)
        }
    }

    fun createAddFriendDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // One clipboard service instance is shared by the copy and paste handlers.
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The view is inflated with no parent, so the root's layout_ attributes have nothing
            // to apply to until setCustomView attaches it.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_friend, null)

            dialogView.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener(DismissClickListener2(this))

            dialogView.findViewById<TextView>(R.id.copy)
                .setOnClickListener { copyUserCodeToClipboard(context, clipboardManager, it) }

            dialogView.findViewById<TextView>(R.id.paste)
                .setOnClickListener { pasteIntoCodeField(clipboardManager, dialogView, it) }

            dialogView.findViewById<TextView>(R.id.text_code).text = AccountUtils.getFriendCode(context)

            dialogView.findViewById<TextView>(R.id.dialog_confirm)
                .setOnClickListener { submitTextInput(dialogView, context, this, it) }

            // Taps outside the dialog do not close it, so the cancel view is the intended way out.
            setCanceledOnTouchOutside(false)
            setCustomView(dialogView)
        }
    }

    fun createTappableDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // This uses the dialog's own layoutInflater, taken from the apply receiver, rather
            // than one from the passed context.
            val dialogBinding = DialogLeaveForHoursBinding.inflate(layoutInflater, null, false)

            dialogBinding.dismissButton.setOnClickListener { onDialogDismissClick(this, it) }

            setCustomView(dialogBinding.root)
            // The back key cannot close this dialog, so only the dismiss button closes it.
            setCancelable(false)
        }
    }

    fun createTicketRuleDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTitle(R.string.title_dialog_ticket_rule_v2)
            setImageSizeDp(80f, 80f)
            setImageRes(R.drawable.ic_ticket)
            setGravity(Gravity.START)
            setContentFromRes(R.string.content_dialog_ticket_rule_v2)
            setCancelButtonRes(R.string.common_got_it)
            setCancelButtonClickListener(DismissOnNegativeAction(this))
        }
    }

    fun createMissionRewardDialog(
        context: Context,
        mission: MissionBean,
        onResult: ((Boolean) -> Unit)?,
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The title markers are checked in order, so a title holding both uses the slot icon.
            // With neither marker, nothing is loaded into the second image and its layout default
            // stays.
            val iconResId = if (mission.title.contains("#HT_SLOT_ICON")) {
                R.drawable.icon_ht_spin
            } else if (mission.title.contains("#HT_MONEY_BAG")) {
                R.drawable.icon_ht_money_bag
            } else {
                null
            }
            // Only multipliers of exactly 5 and 20 have an icon. Any other value, including 0,
            // leaves the third image unloaded.
            val multiplierIconResId =  if (mission.rewardPassiveGemsLimitMultiplier == 5) {
                R.drawable.icon_mission_challenge_5x
            } else if (mission.rewardPassiveGemsLimitMultiplier == 20) {
                R.drawable.icon_mission_challenge_20x
            } else {
                null
            }
            val dialogBinding = MissionChallengeExplainBinding.inflate(layoutInflater, null, false)
            if (iconResId != null) {
                Picasso.get()
                    .load(iconResId)
                    .i()
                    .b()
                    .into(dialogBinding.missionChallengeExplainImg2)
            }
            if (multiplierIconResId != null) {
                Picasso.get()
                    .load(multiplierIconResId)
                    .i()
                    .b()
                    .into(dialogBinding.missionChallengeExplainImg3)
            }
            dialogBinding.missionChallengeExplainText2.text = mission.subtitle
            dialogBinding.missionChallengeExplainText3.text = "ボーナス獲得"
            dialogBinding.dialogButtonPositive.setOnClickListener { dismissAndNotify(this, onResult, it) }
            setCustomView(dialogBinding.root)
            setCancelable(true)
        }
    }

    fun createInfoDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // A null reply string leaves the content unset, and the dialog shows only its OK
            // button.
            AccountUtils.getReplyString(context)?.let { setContent(it) }

            setCancelButtonRes(R.string.fennetia_button_ok)
            setCancelButtonClickListener(DismissOnDoneAction(this))
            setCancelable(true)
        }
    }

    fun createDismissibleDialog(context: Context): FiveStarsDialog {
        return FiveStarsDialog(context).apply {
            setCanceledOnTouchOutside(false)

            // This runs on every dismissal, whether by button, back key or code. Outside taps are
            // already ruled out above.
            setOnDismissListener { di -> onDismissSaveState(context, this, di) }
        }
    }

    fun createTreeRemovedDialog(context: Context, rewardGems: Int, unused: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.remove_tree)
            setTitleText(context.getString(R.string.tree_removed))
            // The gain_gems resource takes one format argument, which is filled with rewardGems in
            // the default locale.
            setContent(String.format(context.getString(R.string.gain_gems), rewardGems))
            setCancelButtonText(context.getString(R.string.collect))
            setCancelButtonClickListener(RemoveObstaclesAction2(this, context, rewardGems))
            setCancelable(false)
        }
    }

    fun createTutorialFinishedDialog(context: Context, rewardGems: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_tora_gift)
            setTitleText(context.getString(R.string.tutorial_finished))
            setContent(String.format(context.getString(R.string.gain_gems), rewardGems))
            setCancelButtonText(context.getString(R.string.collect))
            setCancelButtonClickListener(RemoveObstaclesRetryAction(this, context, rewardGems))
            setCancelable(false)
        }
    }

    fun createErrorDialog(context: Context, message: String): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_baseline_error_outline_24)
            setContent(message)
            setCancelButtonClickListener(DismissOnlyAction2(this))
            setCanceledOnTouchOutside(false)
        }
    }

    fun createTermsDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            var content = "当アプリで懸賞に応募することが完全無料。当選するために物品をご購入頂く必要はありません。<br><br>当選人数は基本的に１名とされており、１名以上の場合明記します。懸賞はそれぞれにつき別途定めた日時をもって終了します。賞品はお届け先ご記入後の営業日30日以内発送いたします。<br><br>"+context.getString(
                R.string.app_name)+"をご利用いただくには、下記内容を同意していただく必要あります。<br><br>「<a href=\"https://terms.example/KK/DOC/terms-of-use.html?app=懸賞ランド\">利用規約</a>」「<a href=\"https://terms.example/KK/DOC/Standard_Contest_Rules.html?app=懸賞ランド\">懸賞規程</a>」をご確認の上、「同意する」ボタンを押してゲームをお楽しみください。"

            if ("app.member.center.jp".endsWith(".us")) {
                content = "All giveaways are 100% free.There’s no purchase necessary.<br><br>* Each giveaway has 1 winner.<br>* If the giveaway has more than 1 winner, we’ll state it clearly.<br>* Each giveaway has a fixed closing time.<br>* Prizes will be sent within 30 business days after the address has been confirmed.<br><br>If you would like to use the app, please review and consent the following:" +
                        "<br>\"<a href=\"https://rules.example/in-app-docs/common/rules.html?app=ExampleApp\">Giveaway rules</a>\"" +
                        "     \"<a href=\"https://legal.example/terms-of-use.html\">Term of use</a>\""
            }

            // Html.fromHtml with a mode flag exists only from API 24 (N). Older devices fall back
            // to the deprecated one-argument form, which renders the same legacy markup.
            val contentText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(content)
            }

            setContentText(contentText)
            setCancelButtonClickListener(AcceptLawDialogAction(this, context))

            if ("app.member.center.jp".endsWith(".jp")) {
                setTitleText(context.getString(R.string.app_name)+"へようこそ！")
                setCancelButtonText("同意する")
            } else {
                setTitleText("Welcome to "+context.getString(R.string.app_name))
                setCancelButtonText("I AGREE")
            }
            setCancelable(false)
        }
    }


    fun createSpecialTicketDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_ticket)
            setTitleText("特別チケット X3")
            setCancelButtonRes(R.string.collect)
            setCancelButtonClickListener(DismissOnlyBAction(this))
        }
    }

    fun createGiftDialog(context: Context, giftName: String, gifts: List<String>?): GameCenterDialog {
        return GameCenterDialog(context).apply {
            DialogAllWinnersBinding.inflate(layoutInflater, null, false).also { binding ->
                setCustomView(binding.root)
                binding.dialogTitle.text = giftName
                // A null list leaves the recycler view with no adapter or layout manager. A
                // non-null list must be an ArrayList, because it is cast before it reaches the
                // adapter.
                gifts?.let { winners ->
                    binding.dialogRecyclerView.let { recyclerView ->
                        recyclerView.adapter = GiftDetailAdapter().also {adapter ->
                            adapter.setItems(winners as ArrayList<String?>)
                        }
                        // The recycler view's size does not depend on its adapter's contents, so
                        // item changes need no full relayout.
                        recyclerView.setHasFixedSize(true)
                        recyclerView.layoutManager = LinearLayoutManager(context)
                    }
                }
                binding.dialogDismissButton.setOnClickListener { dismissOnTap(dialog = this, view = it) }
            }
        }
    }

    fun createBuildingFinishedDialog(context: Context, rewardGems: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_chest)
            // The building_finished resource takes the main building's name as its single
            // argument.
            setTitleText(
                String.format(
                    context.getString(R.string.building_finished),
                    context.getString(R.string.name_game_center_main_building)
                )
            )

            setContent(String.format(context.getString(R.string.gain_gems), rewardGems))
            setCancelButtonText(context.getString(R.string.collect))
            setCancelButtonClickListener(RemoveObstaclesAction(this, context, rewardGems))
            setCancelable(false)
        }
    }

}
