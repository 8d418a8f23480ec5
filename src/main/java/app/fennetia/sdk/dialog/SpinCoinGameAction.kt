/*
 * Sets a dismiss listener that opens the spin coin game, marks the result as positive, and then
 * dismisses the dialog. The listener is set before dismissal so the game opens only once the
 * dialog has closed.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.content.DialogInterface
import app.fennetia.sdk.GameManager

/** ダイアログを閉じた後にスピンコインのゲームを起動するアクション */
internal class SpinCoinGameAction(
    private val dialog: GameCenterDialog,
    private val context: Context
) : () -> Unit {
    fun setupDismissAndShow() {
        dialog.setOnDismissListener { openSpinCoinGame(context, it) }
        dialog.setResultPositive()
        dialog.dismissWithAnimation()
    }

    fun openSpinCoinGame(context: Context, it: DialogInterface) {
        GameManager.openGame(context, "spin.coin.game")
    }
    override fun invoke() {
        setupDismissAndShow()
    }
}
