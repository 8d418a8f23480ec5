/*
 * When invoked, dismisses the given dialog with its animation; it takes no arguments.
 */
package app.fennetia.sdk.dialog

internal class CloseDialogAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
}
