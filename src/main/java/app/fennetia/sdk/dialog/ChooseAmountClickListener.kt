/*
 * Checks the amount held in selectedRef on a click. Only when it lies in 1..maxAmount does it
 * dismiss the dialog and hand the amount to onSelected.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import app.fennetia.sdk.showCurrencyNotEnoughToast
import kotlin.jvm.internal.Ref

internal class ChooseAmountClickListener(
    private val maxAmount: Int,
    private val context: Context,
    private val flag: Boolean,
    private val selectedRef: Ref.IntRef,
    private val dialog: GameCenterDialog,
    private val onSelected: Function1<Int, Unit>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // With no positive maximum, a toast is shown and flag is passed to it unchanged.
        if (maxAmount <= 0) {
            context.showCurrencyNotEnoughToast(flag)
            return
        }
        // With maxAmount 10, a selection of 0 or 11 returns silently, while 7 dismisses the dialog
        // and then calls onSelected(7).
        if (selectedRef.element <= 0) {
            return
        }
        if (selectedRef.element > maxAmount) {
            return
        }
        dialog.dismissWithAnimation()
        onSelected.invoke(selectedRef.element)
    }
}
