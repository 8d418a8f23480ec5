/*
 * Disables the dialog button and requests obstacle removal for resId. On a "SUCCESS" status it
 * saves the returned gems, shows loading, completes any current tutorial step, starts the collect
 * animation, dismisses the dialog, and 1800 ms later dispatches the stage on the game controller.
 * Any other status re-enables the button.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.os.Handler
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.TutorialController
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.gamecenter.RemoveObstaclesControl
import app.fennetia.sdk.tutorial.TutorialManager

/**
 * 障害物除去アクション。
 * リクエストが成功すればジェムを更新してダイアログを閉じ、失敗すればボタンを戻す。
 */
internal class RemoveObstaclesAction(
    private val dialog: GameCenterDialog,
    private val context: Context,
    private val resId: Int
) : () -> Unit {
    fun removeObstacles() {
        // The button is disabled before the request so that repeated taps cannot send duplicate
        // requests while one is pending.
        dialog.disableButton()
        RemoveObstaclesControl.getResult(context, 0, resId, 0) {
            if (it.status == "SUCCESS") {
                AccountUtils.setGems(context, it.gems)
                // The cast is unchecked, so this success path needs context to be a MainActivity
                // and throws ClassCastException otherwise.
                val mainActivity = context as MainActivity
                mainActivity.setLoadingVisible(true)
                val controller = mainActivity.getGameController()
                Handler().postDelayed({ closeSession(controller) }, 1800)
                val currentTutorial = TutorialManager.getCurrentStep()
                if (currentTutorial != null) {
                    currentTutorial.complete()
                }
                mainActivity.animateCollectAndRefresh(resId)
                dialog.dismissWithAnimation()
            } else {
                dialog.enableButton()
            }
        }
    }

    private fun closeSession(controller: TutorialController){
        controller.dispatchStage()
    }

    override fun invoke() {
        removeObstacles()
    }
}
