/*
 * Runs a one-time island transfer sequence on the main activity. showTransferAnimationOrNot checks
 * account flags, opens the main fragment, shows a dialog chosen by upgrade group and waits for it,
 * then shows a stage message and an upgrade dialog, saves the seen flag and dismisses dialogs
 * after short delays. openAndWaitGamesTransferDialog keeps one pending CompletableDeferred, so a
 * caller that arrives while a dialog is open waits for that dialog instead of opening a new one.
 * The running flag, read through isRunning, is true while either sequence is in progress.
 */
package app.fennetia.sdk.gamedialogs

import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.mainisle.MainIsleFragment
import app.fennetia.sdk.showFragment
import app.member.center.jp.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

class GamesTransferManager(
    private val mainActivity: MainActivity
) {
    private var running = false
    private val messageProvider = GamesTransferTexts()
    private var gamesTransferDialog: GamesTransferDialogFragment? = null
    /**
     * Non-null only while a transfer dialog is being awaited; other callers await this instead of
     * opening another dialog.
     */
    private var gamesTransferDismissed: CompletableDeferred<Unit>? = null

    /**
     * Group 1 gets the renewal text, and any other value gets the text saying game data was
     * migrated. Both put a subject from DateFormatter into the mailto link.
     */
    private fun buildResultDialog(upgradeGroup: Int): GameCenterDialog {
        val dialog = GameCenterDialog(mainActivity)
        dialog.setTitleText("\\リニューアルしました/\n")

        val context = dialog.context
        val supportSubject = DateFormatter.buildMailSubject(context)

        if (upgradeGroup == 1) {
            dialog.setContent(
                "いつも懸賞ランドをご利用いただき、誠にありがとうございます。<br><br>懸賞ランドのホームページをリニューアルしました。<br><br>" +
                        "ゲーム建物を全て『Gamelarkゲームコレクション』に合併することになりました。" +
                        "（宝石の自動生成上限総数は、合併した後と前とは同じです）<br><br>" +
                        "『Gamelarkゲームコレクション』一つのアプリで、ハウスタイクーン、ソリティア、クイズなど7種のゲームが楽しめます。" +
                        "今後は『Gamelarkゲームコレクション』にて引き続きプレイできます。<br><br>" +
                        "ご質問・ご要望がございましたら、<a href='mailto:support@gamelark.example?subject=" +
                        supportSubject +
                        "'>support@gamelark.example</a>までお問い合わせください。<br>" +
                        "今後とも変わらぬご愛顧を賜りますようお願い申し上げます。"
            )
        } else {
            dialog.setContent(
                "いつも懸賞ランドをご利用いただき、誠にありがとうございます。<br><br>" +
                        "皆さまのゲームデータは全て『Gamelarkゲームコレクション』に移行されました。<br>" +
                        "懸賞ランドのゲーム建物も全て『Gamelarkゲームコレクション』に合併することになりました。" +
                        "（宝石の自動生成上限総数は、合併した後と前とは同じです）<br><br>" +
                        "『Gamelarkゲームコレクション』一つのアプリで、ハウスタイクーン、ソリティア、クイズなど7種のゲームが楽しめます。" +
                        "今後は『Gamelarkゲームコレクション』にて引き続きプレイできます。<br><br>" +
                        "ご質問・ご要望がございましたら、<a href='mailto:support@gamelark.example?subject=" +
                        supportSubject +
                        "'>support@gamelark.example</a>までお問い合わせください。<br><br>" +
                        "今後とも変わらぬご愛顧を賜りますようお願い申し上げます。"
            )
        }

        dialog.setButtonTextRes(R.string.button_got_it)
        dialog.setCancelButtonClickListener {
            dialog.dismissWithAnimation()
        }
        // With cancel turned off, the button listener above is meant to be the only thing that
        // dismisses the dialog.
        dialog.setCancelable(false)

        return dialog
    }

    val isRunning: Boolean
        get() = running

    suspend fun openAndWaitGamesTransferDialog() {
        running = true

        // A caller that arrives while a dialog is pending waits for it to be dismissed, then
        // returns without showing a dialog.
        val waiting = gamesTransferDismissed
        if (waiting != null) {
            waiting.await()
            running = false
            return
        }
        val dismissed = CompletableDeferred<Unit>()
        gamesTransferDismissed = dismissed
        if (gamesTransferDialog == null) {
            val transferDialog = GamesTransferDialogFragment()
            transferDialog.showFragment(mainActivity.supportFragmentManager)
            gamesTransferDialog = transferDialog
        }

        try {
            // The fragment is cleared only when awaiting returns normally.
            gamesTransferDialog?.awaitDismissal()
            gamesTransferDialog = null
        } finally {
            gamesTransferDismissed = null
            dismissed.complete(Unit)
        }

        running = false
    }

    /**
     * Returns true only when the full sequence ran. Example: inactive, version 1, status 1, not
     * seen, group 0 opens the transfer dialog, then the message and upgrade dialog, and returns
     * true. If the seen flag is true, it dismisses dialogs and returns false. The defaults read
     * AccountUtils at call time.
     */
    suspend fun showTransferAnimationOrNot(
        isTapChillActive: Boolean = AccountUtils.isMainIslandVersion1Active(mainActivity),
        hasSeenTransferAnimation: Boolean = AccountUtils.hasSeenTransferAnimation(mainActivity),
        islandStatus: Int = AccountUtils.getIslandStatus(mainActivity),
        islandUpgradeVersion: Int = AccountUtils.getMainIslandVersion(mainActivity),
        upgradeGroup: Int = AccountUtils.getMainIslandVersion1UpgradeGroup(mainActivity)
    ): Boolean {
        if (isTapChillActive) return false
        if (islandUpgradeVersion != 1) return false
        if (islandStatus != 1) return false

        if (hasSeenTransferAnimation) {
            mainActivity.getDialogController().dismissDialogs()
            return false
        }

        // Set before any dialog opens, so isRunning is true while the user is interacting.
        running = true

        mainActivity.openMainFragment(MainIsleFragment.mainFragmentId())

        // Group 0 gets the transfer dialog, groups 1 and 2 the renewal notice
        when (upgradeGroup) {
            0 -> openAndWaitGamesTransferDialog()
            1, 2 -> buildResultDialog(upgradeGroup).awaitResult()
        }

        // Set again because openAndWaitGamesTransferDialog sets running to false when it returns.
        running = true
        val message = messageProvider.stageMessage(upgradeGroup)
        mainActivity.showResultDialog(message, R.drawable.img_kenken_happy)
        IslandUpgradeDialog(mainActivity).show()

        // Saved only after the dialogs have been shown, so a sequence cancelled earlier runs again
        // next time.
        AccountUtils.setHasSeenTransferAnimation(mainActivity, true)

        delay(800L)
        mainActivity.getDialogController().dismissDialogs()

        delay(800L)
        running = false
        return true
    }
}
