/*
 * Response carrying a status string and a single DataBean payload.
 */
package app.fennetia.sdk.results

data class GetCountryResult(val status: String, val data: DataBean)
