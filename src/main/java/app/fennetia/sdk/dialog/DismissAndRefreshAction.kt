/*
 * No-argument action that dismisses the dialog and then asks the held activity to open its
 * collaboration fragment.
 */
package app.fennetia.sdk.dialog

import app.fennetia.sdk.MainActivity

class DismissAndRefreshAction(
    private val dialog: GameCenterDialog,
    private val activity: MainActivity,
) : () -> Unit {

    override fun invoke() {
        dialog.dismissWithAnimation()
        activity.openCollaborationFragment()
    }
}
