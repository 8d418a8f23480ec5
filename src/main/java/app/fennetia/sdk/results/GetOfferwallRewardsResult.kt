/*
 * Offerwall reward response whose validationCheck defaults to null when not given.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class GetOfferwallRewardsResult(
    @SerializedName("validation_check")
    val validationCheck: ValidationCheck? = null
): ApiResult()
