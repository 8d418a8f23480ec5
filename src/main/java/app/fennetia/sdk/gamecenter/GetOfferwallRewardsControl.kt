/*
 * Claims offerwall rewards by posting a validation hash and the number of gems earned, and reports
 * back on the main thread. getResult runs onStart, sends the request, passes the result to
 * onResult and always runs onComplete. A local flag records whether the success result was handed
 * over, so each call invokes onResult at most once.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GetOfferwallRewardsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetOfferwallRewardsControl {

    private interface Service {
        @POST("giveaways_center/claim_offer_wall_rewards")
        @FormUrlEncoded
        suspend fun getResultAsync(
            @Field("validation_hash") validation_hash: String,
            @Field("gems_earned") gems_earned: Int
        ): GetOfferwallRewardsResult
    }

    fun getResult(
        context: Context,
        validationCheck: String,
        gemsEarned: Int,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onResult: ((GetOfferwallRewardsResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            // Stays false if onStart, the client setup or the request throws, so the catch block
            // still delivers a FAILED result in those cases.
            var resultDelivered = false
            try {
                onStart?.invoke()

                val cko = CookieHttpClient(context)
                val retro = cko.retrofit

                val service = retro.create(Service::class.java)

                val result: GetOfferwallRewardsResult = service.getResultAsync(validationCheck, gemsEarned)

                // Set before onResult runs, so that an exception from the callback cannot cause a
                // second call to onResult.
                resultDelivered = true
                onResult?.invoke(result)

            } catch (e: Exception) {
                // Failures reach onResult as a "FAILED" result carrying the exception. A throw
                // from onResult on success also ends up here and is only logged.
                with(GetOfferwallRewardsResult()) {
                    this.status = "FAILED"
                    this.exception = e
                    if (!resultDelivered) onResult?.invoke(this)
                }
                // The caught exception becomes the cause of the logged exception, so its stack
                // trace is kept.
                logException(Exception(e))
            } finally {
                onComplete?.invoke()
            }
        }
    }

}
