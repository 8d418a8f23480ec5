/*
 * Response type under ApiResult whose only payload is the Result in result.
 */
package app.fennetia.sdk.results

data class UpdateTenjinUserInfoResult(
    val result: Result
) : ApiResult()
