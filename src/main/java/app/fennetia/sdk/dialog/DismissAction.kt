/*
 * Wraps dismissWithAnimation as a no-argument function; invoke and dismiss do the same thing.
 */
package app.fennetia.sdk.dialog

/** [GameCenterDialog.dismissWithAnimation] を呼び出すアクション */
internal class DismissAction(private val dialog: GameCenterDialog) : () -> Unit {
    fun dismiss() { dialog.dismissWithAnimation() }
    override fun invoke() { dismiss() }
}
