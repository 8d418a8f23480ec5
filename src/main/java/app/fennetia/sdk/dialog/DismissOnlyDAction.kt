/*
 * Function object with a single step: calling dismissWithAnimation on its dialog.
 */
package app.fennetia.sdk.dialog

class DismissOnlyDAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
}
