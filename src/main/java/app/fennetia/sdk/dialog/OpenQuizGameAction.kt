/*
 * Dismisses the dialog first, then opens the first stored game whose package name is one of three
 * fixed names. If nothing matches, or the list is null, it asks the dialog's activity to open the
 * game center fragment.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils

/**
 * ダイアログを閉じ、クイズ系のゲームがあれば起動する。
 * 見つからなければ [MainActivity.openGameCenterFragment] を呼ぶ。
 */
internal class OpenQuizGameAction(
    private val dialog: GameCenterDialog,
    private val context: Context
) : () -> Unit {
    fun openQuizGame() {
        dialog.dismissWithAnimation()
        // ゲーム一覧からクイズ系のゲームを探す
        val games = AccountUtils.getGamesStatusList(context)
        // find returns the first match in games list order, not in the order of the three names.
        val game = games?.find { gamesStatusItem -> listOf("app.free.gift.quiz.jp", "app.quiz.jp", "app.trivia.jp").contains(gamesStatusItem.packageName) }
        if (game != null) {
            GameManager.openGame(context, game.packageName)
        }
        else {
            dialog.activity?.openGameCenterFragment()
        }
    }
    override fun invoke() {
        openQuizGame()
    }
}
