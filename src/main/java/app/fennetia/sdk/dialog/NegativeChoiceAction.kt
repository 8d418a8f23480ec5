/*
 * Passes choice 0 to the optional callback and then dismisses the dialog, so the callback runs
 * while the dialog is still showing; a null callback only dismisses.
 */
package app.fennetia.sdk.dialog

/**
 * コールバックに `0` を渡し、ダイアログを閉じるアクション。
 */
internal class NegativeChoiceAction(
    private val callback: ((Int) -> Unit)?,
    private val dialog: GameCenterDialog
) : () -> Unit {
    fun invokeNegativeAndDismiss() {
        callback?.invoke(0)
        dialog.dismissWithAnimation()
    }
    override fun invoke() {
        invokeNegativeAndDismiss()
    }
}
