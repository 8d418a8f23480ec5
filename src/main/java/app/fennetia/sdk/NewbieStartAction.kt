package app.fennetia.sdk

/** End of the [MainActivity] launch chain: starts the newbie guide (or the last step tutorial). */
internal class NewbieStartAction(
    private val mainActivity: MainActivity
) : () -> Unit {

    override fun invoke() {
        mainActivity.startNewbieGuide()
    }
}
