package app.fennetia.sdk

internal object ServerConfig {
    /**
     * Must be assigned before first read. Otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var SERVER_URL: String
}
