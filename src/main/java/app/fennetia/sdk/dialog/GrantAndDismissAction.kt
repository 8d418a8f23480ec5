/*
 * Calls GameManager.deleteFriend with the given id and context, then dismisses the dialog without
 * waiting on any result.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.GameManager

internal class GrantAndDismissAction(private val context: Context, private val id: Int, private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        GameManager.deleteFriend(context, id)
        dialog.dismissWithAnimation()
    }
}
