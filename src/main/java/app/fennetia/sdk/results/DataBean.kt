/*
 * Wraps a single GeoBean under the key geo, which has no default.
 */
package app.fennetia.sdk.results

data class DataBean(
    val geo: GeoBean
)
