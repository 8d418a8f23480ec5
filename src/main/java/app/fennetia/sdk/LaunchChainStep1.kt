package app.fennetia.sdk

/** Step 1/5 of the [MainActivity] callback chain. */
internal class LaunchChainStep1(
    private val mainActivity: MainActivity
) : () -> Unit {

    override fun invoke() {
        // LaunchChainStep2 is only built here; it runs only if runAfterEmailCheck calls it.
        MainActivity.runAfterEmailCheck(mainActivity, LaunchChainStep2(mainActivity))
    }
}
