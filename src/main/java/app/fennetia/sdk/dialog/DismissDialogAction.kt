/*
 * When invoked, dismisses the held dialog with animation and does nothing more.
 */
package app.fennetia.sdk.dialog

internal class DismissDialogAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
}
