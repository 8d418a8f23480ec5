/*
 * Posts the user's nickname, gender and age as a form request and reports progress through
 * optional callbacks. updateProfile launches the call in GlobalScope on the IO dispatcher, so it
 * is not tied to any screen. Callers can wait on or cancel the returned Job. All callbacks run on
 * that IO dispatcher.
 */
package app.fennetia.sdk.settings

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.ProfileResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ProfileControl {
    /** 設定使用者基本資料（暱稱、性別、年齡） */
    fun updateProfile(
        context: Context,
        nickname: String,
        gender: Int = -1,
        age: Int = -1,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onSuccess: ((ProfileResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                onStart?.invoke()
                val retrofit = CookieHttpClient(context).retrofit
                val api = retrofit.create(Service::class.java)
                // When omitted, gender and age are sent as -1.
                api.getResultAsync(nickname, gender, age).also {
                    onSuccess?.invoke(it)
                }
            } catch (e: Exception) {
                // Any exception, including one thrown by onStart or onSuccess, is logged twice and
                // swallowed.
                DateFormatter.logError(context, e)

                logException(
                    Exception(e)
                )
            } finally {
                // onEnd runs after both success and failure.
                onEnd?.invoke()
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("user/set_basic_information")
        suspend fun getResultAsync(
            @Field("nickname") nickname: String,
            @Field("gender") gender: Int,
            @Field("age") age: Int
        ): ProfileResult
    }
}
