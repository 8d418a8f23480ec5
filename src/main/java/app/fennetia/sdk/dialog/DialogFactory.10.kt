package app.fennetia.sdk.dialog

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.gamecenter.SpacingItemDecoration
import app.fennetia.sdk.mission.MissionListAdapter
import app.fennetia.sdk.results.CashOutHistoryBean
import app.member.center.jp.R
import app.ui.binding.DialogPowerRecoveryMissionsBinding
import app.ui.binding.LetterDialogBinding
import com.squareup.picasso.Picasso
import com.yuyashuai.frameanimation.FrameAnimationView
import java.util.ArrayList
import java.util.Locale

// Factory functions that build and configure the game dialogs (building hints,
// gem rules, cash-out forms, sound settings and similar).
object DialogFactory {

    fun buildingHintDialog(context: Context, buildingCount: Int): GameCenterDialog {
        val dialog = GameCenterDialog(context)

        dialog.iconImageResId     = R.drawable.ic_build
        // The building count is formatted with the device locale, so digits follow that locale.
        dialog.title = (String.format(Locale.getDefault(), context.getString(R.string.title_dialog_building_hint), buildingCount))
        dialog.setButtonText(R.string.common_got_it)
        dialog.setFirstButtonAction(DismissOnConfirmAction(dialog))

        return dialog
    }

    fun gemBackRuleDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.iconImageResId = R.drawable.ic_gems_back_wheel
        dialog.title = ("宝石バックキャンペーンのご紹介")
        // The remote value overrides the built-in text. Both use HTML tags such as <br> and
        // <small>, so the message must be rendered as HTML.
        val contentText = AccountUtils.getRemoteString(
            context,
            "content_gem_back_rule",
            "宝石をお戻しするキャンペーンを実施中！<br>ルーレットを回して返還率を決定。<br>返還率は最大120%！<br>使用した分より多くの宝石を手にすることもできます！<br>今すぐ運をお試しください～<br><small>（例：宝石を50万個使用し、ルーレットで50％を引き当てると、25万個の宝石が返還されます）</small>"
        )
        dialog.message = (contentText)
        dialog.setButtonText(R.string.common_got_it)
        dialog.setFirstButtonAction(SkipDismissAction(dialog))
        return dialog
    }

    fun cashOutDialog(context: Context, latestCashOut: CashOutHistoryBean?, minimumValue: Int, batchSize: Int, maxNum: Float, canModifyPlayfabInfo: Boolean, defaultChoice: Int?): GameCenterDialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_cash_out, null)
        val dialog = GameCenterDialog(context)

        dialog.embedCustomView(dialogView)

        var amountSpinner = dialogView.findViewById<Spinner>(R.id.uiCashOutUserInfoSheetAmountSpinner)
        var fullName = dialogView.findViewById<EditText>(R.id.uiCashOutUserInfoSheetFullName)
        var phone = dialogView.findViewById<EditText>(R.id.uiCashOutUserInfoSheetPhone)
        var mail = dialogView.findViewById<EditText>(R.id.uiCashOutUserInfoSheetEmail)
        var address = dialogView.findViewById<EditText>(R.id.uiCashOutUserInfoSheetAddress)
        var zip = dialogView.findViewById<EditText>(R.id.uiCashOUtUserInfoSheetZip)
        val ok = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetOkButton)
        val missInfoTips = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetMissInfo)
        val confirmInfoTips = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetConfirmInfo)
        val linearLayout = dialogView.findViewById<LinearLayout>(R.id.uiCashOutUserInfoSheetProgressBarContainer)
        val scrollView = dialogView.findViewById<ScrollView>(R.id.uiCashOutUserInfoSheetContainer)
        val reply = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetReply)
        val cancelButton = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetCancelButton)

        val cashOutNumInList = ArrayList<String>()

        // setup items
        if (latestCashOut != null) {  // modify record
            // When an existing record is edited, the list holds only its amount and the spinner is
            // disabled, so the amount cannot change.
            cashOutNumInList.add(latestCashOut.cashOutNum.toString())
            amountSpinner.setSelection(0)
            amountSpinner.isEnabled = false
        } else {    // create a new entry
            // This placeholder shifts every real amount up by one position in the adapter.
            cashOutNumInList.add("Please select")

            // Amounts run from minimumValue up to maxNum inclusive, in batchSize steps. With 1000,
            // 500 and 2500 the list is 1000, 1500, 2000, 2500. batchSize must be positive, or the
            // loop never ends.
            var i = minimumValue
            while (i <= maxNum) {
                cashOutNumInList.add(i.toString())
                i += batchSize
            }

            amountSpinner.isEnabled = true
        }

        // Creating adapter for spinner
        val dataAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, cashOutNumInList)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        amountSpinner.adapter = dataAdapter

        // automatically select their cash out amount
        if (defaultChoice != null) {
            // Index 0 holds the "Please select" entry, so amounts start at 1. With minimumValue
            // 1000, batchSize 500 and defaultChoice 2000, the index is 1000 / 500 + 1 = 3. Integer
            // division rounds an off-step choice down to the step below it.
            val index = (defaultChoice - minimumValue) / batchSize + 1
            amountSpinner.setSelection(index)
        }


        if (latestCashOut != null) {
            fullName.setText(latestCashOut.fullName)
            phone.setText(latestCashOut.phone)
            mail.setText(latestCashOut.mail)
            zip.setText(latestCashOut.zip)
            address.setText(latestCashOut.streetAddress)
            reply.text = latestCashOut.reply

            // Status 1 locks every contact field, so the user can only view the record.
            if (latestCashOut.status == 1) {
                fullName.isEnabled = false
                phone.isEnabled = false
                mail.isEnabled = false
                zip.isEnabled = false
                address.isEnabled = false
            }
        }

        cancelButton.setOnClickListener(CancelClickListener2(dialog))

        // Status 0 relabels the submit button as modify, and status 1 hides it. A new entry (null)
        // keeps the layout's default label.
        when (latestCashOut?.status) {
            0 -> {
                ok.setText(R.string.fennetia_delivery_button_modify)
            }
            1 -> {
                ok.visibility = View.GONE
            }
        }

        ok.setOnClickListener(CashOutSubmitListener(latestCashOut,
            amountSpinner, fullName, canModifyPlayfabInfo, phone, mail, zip, address, missInfoTips, linearLayout, scrollView, context, dialog))
        // Back and outside taps do nothing here, so the cancel button or the submit listener is
        // the only way out of the form.
        dialog.setCancelable(false)
        return dialog
    }

    fun gemsRuleDialog(context: Context, doYouWantToPlayGames: Boolean, showHasGottenLuckyHammer: Boolean): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTitle(R.string.title_dialog_gems_rule)
        dialog.setIconSize(80f, 80f)
        dialog.iconImageResId     = (R.drawable.ic_gem)
        dialog.messageAlignment = (Gravity.START)

        // The count starts at 2, adds one when games are on and one for the lucky hammer. With
        // both flags true it is 4.
        var gemsCount = if (doYouWantToPlayGames)    3 else 2
        if (showHasGottenLuckyHammer) {
            gemsCount += 1
        }

        var message = String.format(Locale.getDefault(), context.getString(R.string.content_dialog_gems_rule), gemsCount)

        // The extra paragraphs are appended in the same order as the counts above, after the base
        // text has been formatted.
        if (doYouWantToPlayGames) {
            message += context.getString(R.string.content_dialog_gems_rule_games)
        }

        if (showHasGottenLuckyHammer) {
            message += context.getString(R.string.content_dialog_gems_rule_lucky_wheel)
        }

        dialog.message = (message)
        dialog.setButtonText(R.string.common_got_it)
        dialog.setFirstButtonAction(NextDismissAction(dialog))

        return dialog
    }

    fun gainGemsDialog(context: Context, amount: Int): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.iconImageResId = (R.drawable.ic_chest)
        dialog.title = (String.format(context.getString(R.string.gain_gems), amount))
        dialog.setButtonText(R.string.collect)
        dialog.setFirstButtonAction(CloseAction(dialog))
        return dialog
    }

    fun powerRecoverDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.power_recover_animation, null)

        // The animation view is scaled by the display density, so on a density of 3.0 it is drawn
        // three times larger in both axes.
        dialogView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).scaleX = context.resources.displayMetrics.density
        dialogView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).scaleY = context.resources.displayMetrics.density
        dialogView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).setFrameInterval(30)

        dialogView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).setAnimationListener(FrameAnimationCallback(dialog, context))
        // This dialog cannot be cancelled, so it closes only through the animation callback.
        dialog.setCancelable(false)
        dialog.embedCustomView(dialogView)
        // The animation starts only once the dialog is showing, after the view has been embedded.
        dialog.setOnShowListener { di -> startRecoverAnimation(dialogView, context, di) }
        return dialog
    }

    fun changeNicknameDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTitle(R.string.title_dialog_change_nickname)
        dialog.setMessageResId(R.string.content_dialog_change_nickname)
        dialog.setEdit(R.string.hint_dialog_change_nickname_edit_text)
        dialog.showCloseButton()
        dialog.setCancelable(true)
        dialog.setFirstButtonAction(NicknameSaveAction(dialog, context))
        return dialog
    }

    fun changeNicknameSuccessDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setFullCongratsStyle()
        dialog.setTitle(R.string.title_dialog_change_nickname_success)
        dialog.setButtonText(R.string.common_got_it)
        dialog.setFirstButtonAction(DismissOnSkipAction(dialog))
        return dialog
    }

    fun buttonImageDialog(context: Context, buttonWord: String, imgUrl: String, destination: String): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val binding = LetterDialogBinding.inflate(dialog.layoutInflater, null, false)

        // With an empty URL no image request is made, and the image view keeps its layout state.
        if (imgUrl.isNotEmpty()) {
            // The image fills the screen width less 32dp and is 1.5 times as tall. On a 1080 px
            // screen at density 3, that is 1080 − 96 = 984 px wide and 1476 px tall.
            val width = DateFormatter.getScreenWidth(context) - DateFormatter.dpToPx(context, 32f)
            Picasso.get()
                    .load(imgUrl)
                    .resize(width.toInt(), (width * 1.5).toInt())
                    .into(binding.customImage, app.fennetia.sdk.click.OneShotClickListener())
        }

        binding.uiButtonWord.text = buttonWord
        binding.uiButtonWord.setOnClickListener(DismissOnSuccess(dialog, destination))

        binding.uiCancelButton.setOnClickListener(CloseClickListener(dialog))

        dialog.embedCustomView(binding.root)
        return dialog
    }

    fun missionListDialog(context: Context, missionAdapter: MissionListAdapter): GameCenterDialog {

        val dialog = GameCenterDialog(context)
        val binding = DialogPowerRecoveryMissionsBinding.inflate(dialog.layoutInflater, null, false)

        val recyclerView = binding.missionRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.adapter = missionAdapter
        recyclerView.addItemDecoration(SpacingItemDecoration(recyclerView.resources.getDimensionPixelSize(R.dimen.spacing_list_item_default)))

        binding.dismissButton.setOnClickListener { view -> closeOnClick(dialog, view) }

        val kenken = binding.powerRecoverMissionKenken
        // Only pfRewardsExposed == 1 shows the gift banner. Any other value, or a missing
        // experiment, falls back to the no-content banner.
        val resId = AccountUtils.getQuizGroupAdsExp(context)?.pfRewardsExposed?.let { if (it == 1) R.drawable.img_pf_kenkengift_banner else R.drawable.img_pf_kenkengift_no_content_banner }
                ?: R.drawable.img_pf_kenkengift_no_content_banner

        kenken.visibility = View.VISIBLE
        Picasso.get()
            .load(resId)
            .i()
            .b()
            .into(kenken)

        Log.d("PowerFailure", "mission list = ${AccountUtils.getPowerFailureMissionList(context)}")
        // A null mission list becomes an empty list, so the adapter always receives a non-null
        // list.
        missionAdapter.setMissions(AccountUtils.getPowerFailureMissionList(context)?: ArrayList(), arrayListOf())
        dialog.embedCustomView(binding.root)
        return dialog
    }

    fun  soundSettingDialog(context: Context) : GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_setting_sound, null)

        dialogView.findViewById<TextView>(R.id.uiSoundSettingDialogClose)?.setOnClickListener {
            saveSettingsAndDismiss(context, dialogView, dialog, it)
        }

        dialogView.findViewById<CheckBox>(R.id.uiSoundSettingsDialogBgmSwitch)?.isChecked = AccountUtils.isBackGroundSoundEnabled(context)
        dialogView.findViewById<CheckBox>(R.id.uiSoundSettingsDialogSfxSwitch)?.isChecked = AccountUtils.isSoundEffectEnabled(context)

        val bgmSeekBar = dialogView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogBgmSeekBar)
        // The stored volume is a fraction of the seek bar's range. With max 100 and volume 0.5 the
        // progress is 50. The !! throws if no volume is stored.
        bgmSeekBar.progress = (bgmSeekBar.max.toFloat() * AccountUtils.getBackgroundSoundVolume(context)!!).toInt()
        val sfxSeekBar = dialogView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogSfxSeekBar)
        sfxSeekBar.progress = (sfxSeekBar.max.toFloat() * AccountUtils.getSoundEffectVolume(context)!!).toInt()

        // Only the BGM seek bar and the BGM switch get change listeners here. The close button
        // handles saving.
        dialogView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogBgmSeekBar)?.setOnSeekBarChangeListener(ProgressSeekListener(context))

        dialogView.findViewById<CheckBox>(R.id.uiSoundSettingsDialogBgmSwitch)
                ?.setOnCheckedChangeListener { buttonView, isChecked ->

                    onSwitchChanged(context, buttonView, isChecked)

                }

        dialog.embedCustomView(dialogView)
        return dialog
    }

    fun buildingComparisonDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.showCloseButton()
        dialog.setWebDialogName("HtBuildingComparisonDialog")
        dialog.isWeb = (true)
        dialog.setIconSize(-1f, 100f)
        dialog.setCustomUiBitmapId(R.drawable.img_ht_building_comparison_dialog)
        // The time is recorded when the dialog is shown, not when it is dismissed.
        dialog.setOnShowListener { di ->

            onDismissRecordTime(context, di)
        }
        dialog.title = "\\建物を建設してください/"
        // Line breaks are written as <br> tags, so this message is also rendered as HTML.
        dialog.message = "当選者がみんなやってる<br>大人気ゲームを今すぐ無料でダウンロード<br><br>ダウンロードすると建物が建設されます<br>建設するだけで<br>宝石を大量に獲得できます！<br>毎日遊んで、毎日抽選できるから<br>当選確率が大幅にアップ！"
        dialog.setPosButtonText("無料でダウンロード")
        dialog.setFirstButtonAction(StoreRedirectAction(dialog, context))

        return dialog
    }

}
