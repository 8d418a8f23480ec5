package app.fennetia.sdk

import app.fennetia.sdk.AppDialog

internal class DismissDialogAction(
    private val dialog: AppDialog?
) : () -> Unit {

    /**
     * Plain dismiss with no animation, and it leaves the connecting flag unchanged.
     */
    override fun invoke() {
        if (dialog != null) {
            dialog.dismiss()
        }
    }

}
