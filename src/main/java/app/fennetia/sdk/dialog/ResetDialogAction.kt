/*
 * Marks the dialog's result negative before dismissing it with animation.
 */
package app.fennetia.sdk.dialog

internal class ResetDialogAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.setResultNegative()
        dialog.dismissWithAnimation()
    }
}
