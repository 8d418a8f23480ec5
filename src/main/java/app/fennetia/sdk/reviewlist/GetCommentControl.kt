/*
 * Fetches the winner comment list with one POST through a cookie-aware Retrofit client and reports
 * back through optional callbacks on the main thread. fetchResult runs onStart, the request and
 * onResult in that order, sends any exception to SdkUtils and logException, and calls onFinish
 * last in every case.
 */
package app.fennetia.sdk.reviewlist

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.SdkUtils
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GetCommentResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.POST

object GetCommentControl {

    // サービスを定義
    interface Service {

        // ユーザーコメント取得
        @POST("winner/get_comments")
        suspend fun getResultAsync(): GetCommentResult
    }


    // ユーザーコメント情報取得
    public fun fetchResult(
        context: Context,
        onStart: (() -> Unit)?,
        onFinish: (() -> Unit)?,
        onResult: ((GetCommentResult) -> Unit)?
    ): Job {

        // GlobalScope ties this work to no lifecycle, so the returned Job is the only handle for
        // cancelling it.
        val deferred = GlobalScope.launch(Dispatchers.Main) {
            try {
                // Sitting inside the try means an exception thrown by onStart is also caught and
                // still ends in onFinish.
                onStart?.invoke()

                // A new client and service are built on every call.
                val retrofit = CookieHttpClient(context).retrofit

                val service = retrofit.create(Service::class.java)

                val result = service.getResultAsync()

                onResult?.invoke(result)
            }
            catch(ex: Exception){
                SdkUtils.handleException(context, ex)
                logException(Exception(ex))

            } finally {
                // 処理終了
                onFinish?.invoke()
            }
        }

        return deferred
    }
}
