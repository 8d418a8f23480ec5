package app.fennetia.sdk

/** Step 4/5 of the [MainActivity] callback chain. */
internal class LaunchChainStep4(
    private val mainActivity: MainActivity
) : () -> Unit {

    override fun invoke() {
        // Step 5 is passed as the callback that continues the chain.
        MainActivity.invokeAfterSetup(mainActivity, LaunchChainStep5(mainActivity))
    }
}
