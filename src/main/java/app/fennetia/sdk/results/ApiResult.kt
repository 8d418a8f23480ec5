package app.fennetia.sdk.results

/**
 * Base of most results. Both fields stay null until assigned.
 */
open class ApiResult {
    var status: String? = null
    var exception: Exception? = null
}
