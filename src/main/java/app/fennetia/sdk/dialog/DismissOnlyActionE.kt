/*
 * A no-argument action whose single step is the dialog's animated dismissal.
 */
package app.fennetia.sdk.dialog

internal class DismissOnlyActionE(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
}
