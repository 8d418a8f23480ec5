/*
 * No-argument function that dismisses the dialog with animation; invoke and dismissDialog do the
 * same thing.
 */
package app.fennetia.sdk.dialog

/**
 * ダイアログを閉じるアクション。
 */
internal class DismissFunction(
    private val dialog: GameCenterDialog
) : () -> Unit {
    fun dismissDialog() {
        dialog.dismissWithAnimation()
    }
    override fun invoke() {
        dismissDialog()
    }
}
