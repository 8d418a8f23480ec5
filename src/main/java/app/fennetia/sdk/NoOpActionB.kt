package app.fennetia.sdk

/** No-op action. */
internal object NoOpActionB : () -> Unit {
    /**
     * Invoking it has no effect and keeps no state.
     */
    override fun invoke() {
        // no-op
    }
}
