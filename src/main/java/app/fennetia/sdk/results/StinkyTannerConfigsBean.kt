/*
 * Integer config values whose property names already match their JSON keys.
 */
package app.fennetia.sdk.results

data class StinkyTannerConfigsBean(
    val dismiss_retry: Int = 0,
    val fail_retry: Int = 0,
    val no: Int = 0)
