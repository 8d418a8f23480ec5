/*
 * Takes a View and ignores it; it only calls dismissWithAnimation on its dialog.
 */
package app.fennetia.sdk.dialog

import android.view.View

class ViewInvokeDismissAction(private val dialog: GameCenterDialog) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.dismissWithAnimation()
    }
}
