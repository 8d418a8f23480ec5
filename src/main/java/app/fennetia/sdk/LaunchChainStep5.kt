package app.fennetia.sdk

/** Step 5/5 of the [MainActivity] callback chain. */
internal class LaunchChainStep5(
    private val mainActivity: MainActivity
) : () -> Unit {

    override fun invoke() {
        // Last step: it hands off to NewbieStartAction instead of another chain step.
        MainActivity.runNewbieStart(mainActivity, NewbieStartAction(mainActivity))
    }
}
