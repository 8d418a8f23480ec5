/*
 * Passes choice 1 to the optional callback and then dismisses the dialog, so the callback runs
 * while the dialog is still showing; a null callback only dismisses.
 */
package app.fennetia.sdk.dialog

/**
 * コールバックに `1` を渡し、ダイアログを閉じるアクション。
 */
internal class ChoiceCallbackAction(
    private val callback: ((Int) -> Unit)?,
    private val dialog: GameCenterDialog
) : () -> Unit {
    fun invokeChoiceAndDismiss() {
        callback?.invoke(1)
        dialog.dismissWithAnimation()
    }
    override fun invoke() {
        invokeChoiceAndDismiss()
    }
}
