/*
 * Shows the dialog when one was given; with a null dialog, invoking it does nothing.
 */
package app.fennetia.sdk.dialog

/** [GameCenterDialog.show] を呼び出すアクション */
internal class ShowDialogAction(
    private val dialog: GameCenterDialog?
) : () -> Unit {
    fun showDialog() {
        dialog?.show()
    }
    override fun invoke() {
        showDialog()
    }
}
