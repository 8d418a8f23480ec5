/*
 * When invoked, only dismisses the dialog with its animation.
 */
package app.fennetia.sdk.dialog

internal class DismissOnlyAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
}
