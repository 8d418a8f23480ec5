/*
 * Dismisses the dialog with animation if one was given; a null dialog makes it a no-op.
 */
package app.fennetia.sdk.dialog

internal class DismissIfPresentAction(private val dialog: GameCenterDialog?) : () -> Unit {
    override fun invoke() {
        dialog?.dismissWithAnimation()
    }
}
