/*
 * Sends a Firebase instance id to the server as a form-encoded POST in a fire-and-forget
 * coroutine. setFirebaseInstanceId runs onStart, builds a cookie-aware Retrofit client and posts
 * through the private Service interface. It then passes the parsed ApiResult to the callback, and
 * onFinish runs afterwards in every case.
 */
package app.fennetia.sdk.account

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.SdkUtils
import app.fennetia.sdk.results.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object SetFirebaseInstanceIdControl {

    fun setFirebaseInstanceId(
        context: Context,
        firebaseInstanceId: String,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        callback: ((ApiResult) -> Unit)? = null
    ): Job {

        // onStart, callback and onFinish all run on an IO worker thread, not on the caller's
        // thread, and the caller gets back the launched Job.
        return GlobalScope.launch(Dispatchers.IO) {
            try {

                onStart?.invoke()

                val httpClient: Retrofit =
                    CookieHttpClient(context = context).retrofit

                val service: SetFirebaseInstanceIdControl.Service =
                    httpClient.create(SetFirebaseInstanceIdControl.Service::class.java)

                val result: ApiResult = service
                    .getResultAsync(firebaseInstanceId = firebaseInstanceId)

                callback?.invoke(result)
            } catch (e: Exception) {
                // Any failure, including one thrown by onStart or the callback, is logged and
                // swallowed, so the callback is skipped rather than given an error.
                SdkUtils.logException(e)
            } finally {
                onFinish?.invoke()
            }
        }
    }

    private interface Service {

        @FormUrlEncoded
        @POST("user/set_firebase_instance_id")
        suspend fun getResultAsync(
            @Field("firebase_instance_id") firebaseInstanceId: String
        ): ApiResult
    }
}
