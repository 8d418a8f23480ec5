/*
 * Refreshes the main screen's help status; the confirmed flag is ignored.
 */
package app.fennetia.sdk

internal class ReloadMainAction(
    private val activity : MainActivity
) : (Boolean) -> Unit {


    override fun invoke(confirmed:Boolean) {
        activity.getDialogController().updateHelpStatus()
    }

}
