/*
 * Opens the game described by item through MainActivity, passing 1 as the second argument, and
 * then dismisses the dialog.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.results.GamesStatusItem

internal class GameStatusAction(private val context: Context, private val item: GamesStatusItem, private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        (context as MainActivity).openGame(item, 1)
        dialog.dismissWithAnimation()
    }
}
