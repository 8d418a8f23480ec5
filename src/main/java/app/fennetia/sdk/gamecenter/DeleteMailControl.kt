/*
 * Deletes in-app mail on the server, either one mail by id or every read mail at once, through a
 * private Retrofit service. Each public method launches a main-dispatcher coroutine and returns
 * its Job. It calls onStart, then onResult with the response, and always onComplete last.
 * Exceptions go to DateFormatter.handleException and logException instead of onResult.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.ApiResult
import app.fennetia.sdk.results.DeleteAllMailsResult
import app.fennetia.sdk.results.MailBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeleteMailControl {
    /**
     * Retrofit creates this interface at call time; suspend methods let the request wait without
     * blocking the main thread the callbacks run on.
     */
    private interface Service {
        @FormUrlEncoded
        @POST("in_app_mail/delete_mail")
        suspend fun deleteMail(
            @Field("mail_id") mailId: Int
        ): ApiResult

        /**
         * Sends no body, so unlike deleteMail it has no FormUrlEncoded annotation.
         */
        @POST("in_app_mail/delete_all_read_mails")
        suspend fun deleteAllMails(): DeleteAllMailsResult
    }

    fun deleteMail(context: Context,
                    mailId: Int,
                    onStart: (() -> Unit)? = null,
                    onComplete: (() -> Unit)? = null,
                    onResult: ((String?) -> Unit)?
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                // Only the response status string is passed on; a new CookieHttpClient and service
                // proxy are built on every call.
                onResult?.invoke(CookieHttpClient(context).retrofit.create(Service::class.java).deleteMail(mailId).status)
            }
            catch (e: Exception) {
                DateFormatter.handleException(context, e)
                logException(Exception(e))
            }
            finally {
                onComplete?.invoke()
            }
        }
    }

    fun deleteAllMails(context: Context,
                        onStart: (() -> Unit)?,
                        onComplete: (() -> Unit)?,
                        onResult: ((String?, ArrayList<MailBean>) -> Unit)?
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                // apply exposes the result's status and mailList so both reach onResult in one
                // call.
                CookieHttpClient(context).retrofit.create(Service::class.java).deleteAllMails().apply {
                    onResult?.invoke(status, mailList)
                }
            } catch (e: Exception) {
                DateFormatter.handleException(context, e)
                logException(Exception(e))
            } finally {
                onComplete?.invoke()
            }
        }
    }
}
