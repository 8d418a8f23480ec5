/*
 * Commits the chosen amount from the shared IntRef. With a valid amount, it dismisses the dialog,
 * transfers that amount under the given tag, and then runs onConfirmed. For example, with
 * maxAmount 50, an amount of 60 or 0 does nothing.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import app.fennetia.sdk.GameManager
import kotlin.jvm.internal.Ref

class ConfirmRewardClickListener(private val maxAmount: Int, private val amount: Ref.IntRef, private val dialog: GameCenterDialog, private val context: Context, private val tag: String, private val onConfirmed: () -> Unit) : View.OnClickListener {
    override fun onClick(listeningView: View) {
        // Commit only with a positive cap and a chosen amount within 1..maxAmount.
        if (maxAmount <= 0 || amount.element <= 0 || amount.element > maxAmount) {
            return
        }
        // The dialog is dismissed before the transfer starts, so the transfer and onConfirmed run
        // after dismissal has begun.
        dialog.dismissWithAnimation()
        GameManager.transferGems(context, tag, amount.element)
        onConfirmed()
    }
}
