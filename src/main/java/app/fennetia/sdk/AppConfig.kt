/*
 * Debug check for callers, answered by DateFormatter's app.debug system property.
 */
package app.fennetia.sdk

object AppConfig {
    fun isDebug(): Boolean = DateFormatter.isDebugMode()
}
