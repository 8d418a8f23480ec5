package app.fennetia.sdk.results

/**
 * Base of most results. Both fields stay null until assigned; exception is set only by the app
 * (transient, so the JSON converter leaves it alone).
 */
open class ApiResult {
    var status: String? = null
    @Transient var exception: Exception? = null
}
