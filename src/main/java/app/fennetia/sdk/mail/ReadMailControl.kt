/*
 * Posts the mail id as a form field to the read-mail endpoint and returns the response as a
 * MailBean.
 */
package app.fennetia.sdk.mail

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.MailBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ReadMailControl {

    private interface Service {
        @FormUrlEncoded
        @POST("in_app_mail/read_mail")
        suspend fun getResultAsync(@Field("mail_id") mailId: Int): MailBean
    }

    private val TAG = ReadMailControl::class.java.name

    /**
     * 指定したメールを既読にし、その内容を取得する。
     */
    suspend fun readMail(context: Context, mailId: Int): MailBean {
        // Each call builds its own client and suspends the caller until the reply arrives or an
        // exception is thrown.
        val client = CookieHttpClient(context)
        return client.retrofit
            .create(Service::class.java)
            .getResultAsync(mailId)
    }
}
