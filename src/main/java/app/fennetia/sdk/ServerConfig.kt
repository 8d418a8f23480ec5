package app.fennetia.sdk

import java.net.URI

internal object ServerConfig {
    /**
     * Must be assigned before first read. Otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var SERVER_URL: String

    /** The one setting: a base URL such as "http://127.0.0.1:PORT/" (the stand-in in stubs/). */
    private const val PROPERTY = "app.server.url"

    /** The game server's Retrofit base URL: the property when set, else SERVER_URL. */
    fun getServerUrl(): String = System.getProperty(PROPERTY) ?: SERVER_URL

    /** [url] with its scheme, host and port replaced by the property's when it is set. */
    fun redirect(url: String): String {
        val base = URI(System.getProperty(PROPERTY) ?: return url)
        val to = URI(url)
        return "${base.scheme}://${base.rawAuthority}${to.rawPath}" +
            (to.rawQuery?.let { "?$it" } ?: "") + (to.rawFragment?.let { "#$it" } ?: "")
    }
}
