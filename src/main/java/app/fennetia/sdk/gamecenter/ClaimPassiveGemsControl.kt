/*
 * Claims passive gems for a package by posting its name as a form field, and reports the outcome
 * through callbacks on the main thread. The coroutine calls onStart, builds a Retrofit service
 * from a new CookieHttpClient, waits for the request and passes the parsed result to onResult.
 * onFinish runs last in every case.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimPassiveGemsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ClaimPassiveGemsControl {

    fun claimPassiveGems(
            context: Context,
            packageName: String,
            onStart: (() -> Unit)? = null,
            onFinish: (() -> Unit)? = null,
            onResult: ((result: ClaimPassiveGemsResult) -> Unit)? = null): Job{
        // Dispatchers.Main keeps the callbacks on the UI thread, and the suspending Retrofit call
        // waits without blocking it. The returned Job can be used to cancel the work.
        return GlobalScope.launch(Dispatchers.Main){
            try {
                onStart?.invoke()
                val service = CookieHttpClient(context).retrofit.create(Service::class.java)
                val result = service.getResultAsync(
                        packageName = packageName
                )

                onResult?.invoke(result)
            }
            catch (exception: java.lang.Exception){
                val result = ClaimPassiveGemsResult()
                result.status = "FAILED"
                result.exception = exception
                onResult?.invoke(result)
            }
            finally {
                onFinish?.invoke()
            }

        }

    }

    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/claim_passive_gems")
        suspend fun getResultAsync(
                @Field("package_name") packageName: String): ClaimPassiveGemsResult
    }
}
