/*
 * Records an exception through DateFormatter.logException, which reports it with DateFormatter as
 * the source.
 */
package app.fennetia.sdk

object ExceptionLogger {
    fun record(e: Exception) = DateFormatter.logException(e)
}
