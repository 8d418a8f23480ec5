package app.fennetia.sdk

/** Step 2/5 of the [MainActivity] callback chain. */
internal class LaunchChainStep2(
    private val mainActivity: MainActivity
) : () -> Unit {

    override fun invoke() {
        // Hands on step 3, so the steps keep their fixed order.
        MainActivity.runSecondLaunchStep(mainActivity, LaunchChainStep3(mainActivity))
    }
}
