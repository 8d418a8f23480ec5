package app.fennetia.sdk.dialog

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.ViewClickUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.cumulativelogin.CumulativeLoginRewardAdapter
import app.fennetia.sdk.results.LotteryInfoResult
import app.fennetia.sdk.results.LuckyWheelItemType
import app.member.center.jp.R
import app.ui.binding.CollaborationThankYouCardBinding
import app.ui.binding.CumulativeLoginDialogBinding
import com.squareup.picasso.Picasso
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Dialogs here put the primary action in the "cancel button" slot (for example "削除", "チケット獲得",
 * "OK") and the secondary one in the plain button slot.
 */
object DialogFactory {
    fun createSpinRewardDialog(context: Context, type: LuckyWheelItemType, value: Double, dollarSymbol: String): GameCenterDialog {
        val dialog = GameCenterDialog(context)

        when (type) {
            LuckyWheelItemType.GEMS -> {
                dialog.setImageRes(R.drawable.ic_gem)
            }

            LuckyWheelItemType.DOLLARS -> {
                dialog.setImageRes(R.drawable.ic_dollar)
            }

            LuckyWheelItemType.GIFT_GEMS_BACK -> {
                dialog.setImageRes(R.drawable.ic_gem)
            }

            else -> {}
        }

        // text
        val valueFormatPattern = when (type) {
            // The when has no else, so it only compiles while LuckyWheelItemType has exactly these
            // three entries. Gem counts print with no decimals, rounded half-even: 1234.5 shows as
            // "1,234".
            LuckyWheelItemType.GEMS -> "#,###"
            // The symbol is spliced into the DecimalFormat pattern, so pattern characters inside
            // it would be read as pattern, not text. With "¥", 1234.56 gives "¥1,234.6" and 1234.0
            // gives "¥1,234".
            LuckyWheelItemType.DOLLARS -> "$dollarSymbol#,###.#"
            LuckyWheelItemType.GIFT_GEMS_BACK -> "#,###"
        }

        // dialog image
        dialog.setImageSizeDp(80f, 80f)

        // dialog title
        val title = String.format(
            Locale.getDefault(), context.getString(R.string.title_dialog_spin_reward),
            DecimalFormat(valueFormatPattern).format(value)
        )
        dialog.titleText = title

        // dialog positive button
        dialog.setCancelButtonRes(R.string.button_dialog_spin_reward_positive)
        dialog.setCancelButtonClickListener(
            CloseDismissAction(
                dialog
            )
        )

        // Not cancelable, so back and outside taps do nothing; only the button closes it.
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * A null context yields a null dialog, so callers must handle null.
     */
    fun createLoadingDialog(context: Context?): GameCenterDialog? {
        context ?: return null

        // It has no button and can't be cancelled, so whoever shows it must dismiss it.
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.fennetia_loading)
            setCancelable(false)
        }
    }

    fun createCumulativeLoginDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val tag = "CumulativeLoginInfoDialog"
        dialog.setTag(tag)
        dialog.setDismissible(true)

        // With a null parent, the root's XML layout params are not applied; setCustomView attaches
        // the root later.
        val binding = CumulativeLoginDialogBinding.inflate(dialog.getLayoutInflater(), null, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = CumulativeLoginRewardAdapter(context)
        binding.uiDismissButton.setOnClickListener(
            NicknameCancelClickListener(
                dialog
            )
        )
        // Unlike the reward dialogs, this one closes on an outside tap as well as its dismiss
        // button.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCustomView(binding.root)
        return dialog

    }

    /**
     * A null countResult still gives working tabs, but both lists stay empty and the update time
     * keeps its layout text.
     */
    fun createLotteryInfoDialog(
        context: Context,
        countResult: LotteryInfoResult?
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_lottery_info, null)
        view.apply {
            // Tab A starts selected, so its layout is the one shown first.
            findViewById<TextView>(R.id.uiLotteryInfoTabA).apply {
                isSelected = true
                ViewClickUtils.onDebouncedSingleClick(this, SelectFirstTabAction(view))
            }
            ViewClickUtils.onDebouncedSingleClick(
                findViewById<TextView>(R.id.uiLotteryInfoTabB),
                SelectSecondTabAction(view)
            )
            // The same giftList fills both the quiz and puzzle layouts. A layout missing from the
            // XML is skipped.
            findViewById<LinearLayout>(R.id.uiLotteryInfoQuizLayout)?.let { layout ->
                countResult?.giftList?.forEach {
                    Log.d("lotteryDebug", "lottery info bean = $it")
                    val container =
                        LayoutInflater.from(context)
                            .inflate(R.layout.lottery_winner_info, null)
                    // Only a null list shows the "not drawn" text. An empty list shows an empty
                    // string, because joinToString of nothing is "".
                    container.findViewById<TextView>(R.id.uiLottery1AReward).text =
                        it.winnerNicknameList?.joinToString()
                            ?: context.getString(R.string.lottery_info_winner_not_draw)
                    container.findViewById<TextView>(R.id.uiLottery1APrize).text =
                        it.winnerIdList?.joinToString() ?: ""
                    container.findViewById<TextView>(R.id.uiLottery1ATitle).text =
                        HtmlCompat.fromHtml(it.category, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    Picasso.get().load(ballColorToDrawable(it.color)).i().into(container.findViewById<ImageView>(R.id.uiLottery1AIcon))
                    ViewClickUtils.onDebouncedSingleClick(
                        container.findViewById<TextView>(R.id.uiLottery1AResultButton),
                        ShowLotteryInfoAction(context, it)
                    )
                    layout.addView(container)
                }

            }
            findViewById<LinearLayout>(R.id.uiLotteryInfoPuzzleLayout)?.let { layout ->
                countResult?.giftList?.forEachIndexed { index, dto ->
                    val container =
                        LayoutInflater.from(context)
                            .inflate(R.layout.lottery_info, null)
                    // Odd rows (1, 3, …) get a grey background and even rows keep the layout's,
                    // striping the list from the second row.
                    if (index % 2 == 1) {
                        container.findViewById<ConstraintLayout>(R.id.uiLotteryInfoBg)
                            .setBackgroundColor(Color.parseColor("#F4F4F4"))
                    }

                    // 抽選アイコン
                    val image: ImageView = container.findViewById(R.id.uiLotteryInfoIv)
                    // 商品名
                    val title: TextView = container.findViewById(R.id.uiLotteryInfoTitle)
                    val prize: TextView = container.findViewById(R.id.uiLotteryInfoContent)
                    // 残何名
                    val remain: TextView = container.findViewById(R.id.uiLotteryRemainWinners)
                    val description: TextView =
                        container.findViewById(R.id.uiLotteryInfoDescription)
                    // 値をセット
                    bindLotteryInfo(
                        context,
                        image,
                        title,
                        prize,
                        remain,
                        description,
                        dto
                    )
                    layout.addView(container)
                }
            }


        }
        dialog.setCustomView(view)

        view.findViewById<TextView>(R.id.uiLotteryInfoDialogPositiveButton)
            .setOnClickListener(DismissClickListenerD(dialog))

        countResult?.let {
            // HH is the 24-hour clock, and month, day, hour and minute are zero-padded.
            view.findViewById<TextView>(R.id.uiLotteryInfoLastUpdateTime).text = String.format(
                "最終更新日時: %s",
                SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(countResult.lastUpdateTime)
            )
        }
        return dialog
    }

    /**
     * ユーザーにスクリーンショットをswipeしてgemsを収集することを提示する
     */
    fun createSwipeHintDialog(act: MainActivity): GameCenterDialog {
        // Not cancelable: the OK button is the only way to close this hint.
        val context = act
        val dialog = GameCenterDialog(context)
        dialog.setImageSizeDp(181f, 102f)
        dialog.loadImageDrawableByPicasso(R.drawable.img_screenshot_swipe_hint, false)
        dialog.setTitle(R.string.swipe_to_collect_gems)
        dialog.setCancelButtonText("OK")
        dialog.setCancelButtonClickListener(LogoutDismissAction(act, dialog))
        dialog.setCancelable(false)

        return dialog
    }

    /**
     * 特別チケット不足ダイアログ
     */
    fun createSpecialTicketDialog(
        context: Context,
        content: String?,
        onDismiss: (() -> Unit)?
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        // A caller's content is used as HTML and sits directly in front of the ticket count, so it
        // must carry its own line break. A null content swaps in the default title and the
        // explanatory text.
        if (content != null) {
            dialog.setContent("$content"
                    + String.format("所有特別チケット：%s枚<br><br>", AccountUtils.getTickets(context))
                    + "<big>特別チケットが足りません</big>")
        } else {
            dialog.titleText = "【その場で当たる】ガラポン抽選会"
            dialog.setContent("<br>特別チケット３枚で１回まわせる<br>その場で当たるガラポン抽選会！<br><br>豪華賞品盛りだくさん！<br>今すぐ賞品を手に入れよう！<br><br>１回：特別チケット３枚<br>"
                    + String.format("所有特別チケット：%s枚<br><br>", AccountUtils.getTickets(context))
                    + "<big>特別チケットが足りません</big>")
        }

        val confirmButtonText = "チケット獲得"
        dialog.setCancelButtonText(confirmButtonText)
        dialog.setCancelButtonClickListener(TicketShortagePositiveAction(context, dialog))
        dialog.setButtonText("戻る")
        dialog.setButtonClickListener(TicketShortageNegativeAction(context, dialog))
        // This fires on every dismiss path, whether a button or dismiss(); onDismiss may be null.
        dialog.setOnDismissListener {
            onDismissCallback(onDismiss, it)
        }

        return dialog
    }

    fun createSwitchIsleDialog(
        context: Context
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_switch_isle, null)
        // The cast needs the layout's root to be a ViewGroup, or it throws ClassCastException.
        val parent = view as ViewGroup

        Picasso.get().load(R.drawable.btn_isle_switch_icon_isle_main).i().b()
            .into(parent.findViewById<ImageView>(R.id.uiIsleSwitchIsleMain))
        val accountUtils = AccountUtils
        val group1Game = accountUtils.hasGameInGroupA(context)
        // Isle 2 is shown only with a group A game and an unlocked isle; otherwise its icon and
        // label keep the layout's visibility. Isle 3 below follows the same rule with group B.
        if (group1Game && accountUtils.isIsle2Unlocked(context)) {
            Picasso.get().load(R.drawable.btn_isle_switch_icon_isle_2).i().b()
                .into(parent.findViewById<ImageView>(R.id.uiIsleSwitchIsle2))
            parent.findViewById<ImageView>(R.id.uiIsleSwitchIsle2).visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.uiIsleSwitchIsle2Text).visibility =
                View.VISIBLE
        }
        val group2Game = accountUtils.hasGameInGroupB(context)
        if (group2Game && accountUtils.isIsle3Unlocked(context)) {
            Picasso.get().load(R.drawable.btn_isle_switch_icon_tool).i().b()
                .into(parent.findViewById<ImageView>(R.id.uiIsleSwitchIsle3))
            parent.findViewById<ImageView>(R.id.uiIsleSwitchIsle3).visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.uiIsleSwitchIsle3Text).visibility =
                View.VISIBLE
        }

        dialog.setCustomView(parent)
        return dialog
    }

    fun createThankYouCardDialog(context: Context, titles: ArrayList<String>): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val tag = "TCCreateThankYouCardDialog"
        dialog.setTag(tag)
        dialog.setDismissible(true)
        val binding = CollaborationThankYouCardBinding.inflate(dialog.getLayoutInflater())
        binding.negativeButton.setOnClickListener {
                onCloseButtonClick2(dialog, it)
        }
        val chooseArray = ArrayList<TextView>()
        Log.d("ThankYouCard", "title list = $titles")
        titles.forEach {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.dialog_create_ty_card_item, null)
            (view as TextView).text = it
            binding.titleContainer.addView(view)
            chooseArray.add(view)
        }
        // One Ref is shared by every item's listener, so onChoiceSelected can see the previously
        // chosen item. It holds null until the first pick.
        var lastChoose = Ref.ObjectRef<TextView>()
        chooseArray.forEach {
            it.setOnClickListener { view ->
                onChoiceSelected(
                    it,
                    lastChoose, binding, dialog, context, view
                )
            }
        }
        // Only the negative button closes it, so a choice can't be skipped by back or an outside
        // tap.
        dialog.setCancelable(false)
        dialog.setCustomView(binding.root)
        return dialog
    }

    fun createDeleteMessageDialog(context: Context, messageId: Int, onPositiveClick: () -> Unit): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.titleText = "このメッセージを削除しますか？"
        dialog.setCancelButtonText("削除")
        dialog.setButtonText("キャンセル")

        dialog.setCancelButtonClickListener(DismissThenRunAction(dialog, onPositiveClick))
        dialog.setButtonClickListener(DismissOnlyCAction(dialog))

        return dialog
    }

    fun createNoGameDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setImageSizeDp(99f, 91f)
        dialog.loadImageDrawableByPicasso(R.drawable.img_kenken_head_blink)
        dialog.titleText = context.getString(R.string.lottery_no_game_dialog_title)
        dialog.setContent(context.getString(R.string.lottery_no_game_content))
        dialog.setCancelButtonText(context.getString(R.string.lottery_no_game_button_positive))
        dialog.setCancelButtonClickListener(OpenQuizGameAction(dialog, context))
        return dialog
    }

    fun createPopupView(activity: MainActivity, unreceivedCount: Int, unreadCount: Int): DeliveryFormDialog {
        return DeliveryFormDialog(activity, unreceivedCount, unreadCount)
    }

}
