/*
 * Claims the continuous-login reward by posting to giveaways_center/claim_continuous_login_rewards
 * inside a GlobalScope coroutine on the main dispatcher, so onStart, onResult and onFinish all run
 * on the main thread. The callbacks are nullable but have no defaults, so callers pass null
 * explicitly to skip one.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.results.ClaimContinuousLoginRewardResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.http.POST

object ClaimContinuousLoginRewardControl {

    private val TAG: String = ClaimContinuousLoginRewardControl::class.java.name

    private interface Service {
        @POST("giveaways_center/claim_continuous_login_rewards")
        suspend fun getResultAsync(): ClaimContinuousLoginRewardResult
    }

    /**
     * Claim continuous login reward
     * @param context Context of caller
     * @param onStart Start API calling
     * @param onFinish Finish API calling
     * @param onResult Get result
     * @return A handler for coroutine job
     */
    fun claimContinuousLoginReward(context: Context, onStart: (() -> Unit)?,
                                            onFinish: (() -> Unit)?,
                                            onResult: ((ClaimContinuousLoginRewardResult) -> Unit)?): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                val service = CookieHttpClient(context).retrofit.create(Service::class.java)
                val result = service.getResultAsync()
                onResult?.invoke(result)
            } catch (e: Exception) {
                // A failure never reaches onResult, so the caller can tell it happened only
                // because onFinish runs without a prior result. The reported message is prefixed
                // with the class name.
                DateFormatter.reportException(Exception("$TAG getResult. ${e.message}"))
            } finally {
                onFinish?.invoke()
            }
        }
    }
}
