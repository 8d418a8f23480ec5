package app.fennetia.sdk

/** Step 3/5 of the [MainActivity] callback chain. */
internal class LaunchChainStep3(
    private val mainActivity: MainActivity
) : () -> Unit {

    override fun invoke() {
        // Step 4 runs only when runThirdLaunchStep invokes this callback.
        MainActivity.runThirdLaunchStep(mainActivity, LaunchChainStep4(mainActivity))
    }
}
