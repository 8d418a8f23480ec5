/*
 * On a click, shows the previous dialog if there is one. It then posts a task on the handler after
 * a random delay of 1200 to 1999 ms. That task dismisses both dialogs and opens a piggy bank rule
 * dialog built from the stored dollar limit.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.os.Handler
import android.view.View
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.PiggyBank
import kotlin.random.Random

/** [GameCenterDialog.show] 後に遅延してポップアップを差し替えるアクション */
internal class DelayedPopupAction(
    private val previous: GameCenterDialog?,
    private val handler: Handler,
    private val target: GameCenterDialog,
    private val context: Context
) : (View) -> Unit {
    override fun invoke(view: View) {
        previous?.show()
        handler.postDelayed(
            { showDelayedPopup(previous, target, context) },
            Random.nextInt(1200, 2000).toLong()
        )
    }

    private fun showDelayedPopup(
        previous: GameCenterDialog?,
        target: GameCenterDialog,
        context: Context
    ) {
        previous?.dismissWithAnimation()
        target.dismissWithAnimation()
        // When no piggy bank is stored, the limit falls back to 0f.
        val primaryDialog = DialogFactory.createPiggyBankRuleDialog(context, (AccountUtils.getPiggyBank(context) as PiggyBank?)?.dollarLimit ?: 0f)
        primaryDialog.show()
    }
}
