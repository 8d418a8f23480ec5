package app.fennetia.sdk

import app.fennetia.sdk.AppDialog

internal class ShowDialogAction2(
    private val dialog: AppDialog?
) : () -> Unit {
    /**
     * A null dialog makes this a no-op.
     */
    override fun invoke() {
        if(dialog!=null) {
            dialog.show()
        }
    }

}
