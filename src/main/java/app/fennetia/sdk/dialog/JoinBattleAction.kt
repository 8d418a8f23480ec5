/*
 * Joins the battle on the server while the dialog shows progress: on success it reloads the user
 * data, moves the guide stage on by one (saved, then dispatched), opens the battle and closes the
 * dialog with its animation; otherwise it only closes the dialog.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.battle.BattleManager

/** 対戦に参加し, 成功時は対戦画面を開いてダイアログを閉じる. */
internal class JoinBattleAction(private val dialog: GameCenterDialog, private val context: Context, private val battleId: Int) {
    fun join() {
        dialog.showProgress()
        BattleManager.join(context, battleId) { success ->
            if (success) {
                // Requires the context to be the MainActivity, or this cast throws.
                val activity = context as MainActivity
                activity.reloadUserData(true)
                val gameController = activity.gameController
                gameController.incrementStage()
                gameController.saveStage()
                gameController.dispatchStage()
                activity.openBattle(battleId)
                dialog.dismissWithAnimation()
            } else {
                dialog.dismiss()
            }
        }
    }
}
