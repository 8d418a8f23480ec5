/*
 * Extends ApiResult with gem and ticket counts, both zero by default.
 */
package app.fennetia.sdk.results

data class RemoveObstaclesResult(
    val gems: Int = 0,
    val tickets: Int = 0
) : ApiResult()
