/*
 * Asks GameManager to delete mail, passing onSuccess and onError through, plus a callback that
 * dismisses this dialog.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.GameManager

internal class ConfirmDialogAction(
    private val context: Context,
    private val onSuccess: Function0<Unit>,
    private val onError: Function0<Unit>,
    private val dialog: GameCenterDialog
) : () -> Unit {
    override fun invoke() {
        // When the trailing dismiss callback runs is decided by deleteMail.
        GameManager.deleteMail(context, onSuccess, onError) {
            dialog.dismissWithAnimation()
        }
    }
}
