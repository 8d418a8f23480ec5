/*
 * Marks the dialog's result positive, then dismisses it with animation.
 */
package app.fennetia.sdk.dialog

internal class ResetAndDismissAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.setResultPositive()
        dialog.dismissWithAnimation()
    }
}
