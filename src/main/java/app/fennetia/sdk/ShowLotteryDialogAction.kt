package app.fennetia.sdk

import app.fennetia.sdk.AppDialog

internal class ShowLotteryDialogAction(
    private val dialog: AppDialog?
) : () -> Unit {

    /**
     * Shows the loading dialog it was given. Null means nothing is shown.
     */
    override fun invoke() {
        if(dialog!=null) {
            dialog.show()
        }
    }

}
