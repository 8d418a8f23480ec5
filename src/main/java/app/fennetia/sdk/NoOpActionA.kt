package app.fennetia.sdk

/** No-op action. */
internal object NoOpActionA : () -> Unit {
    /**
     * Holds no state, so this single instance can be shared freely.
     */
    override fun invoke() {
        // no-op
    }
}
