/*
 * A no-argument action that closes its dialog through dismissWithAnimation.
 */
package app.fennetia.sdk.dialog

internal class DismissDialogActionC(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
}
