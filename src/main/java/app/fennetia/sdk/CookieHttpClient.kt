/*
 * Builds a Retrofit instance whose OkHttp client carries one cookie string across requests and app
 * restarts. The request interceptor reads the string from private SharedPreferences and adds it as
 * a Cookie header. The response interceptor rebuilds that string from any Set-Cookie headers and
 * writes it back, so the two interceptors share state only through the stored preference value.
 * When persistCookies is false, both interceptors pass traffic through unchanged. Connect and read
 * timeouts both use reqTimeout seconds.
 */
package app.fennetia.sdk

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Cookieを永続化するHTTPクライアント
 *
 */
class CookieHttpClient(
    private val context: Context,
    baseUrl: String = ServerConfig.getServerUrl(),
    reqTimeout: Long = 25,
    private val persistCookies: Boolean = true
) {

    // Client with the cookie interceptors
    private val client = OkHttpClient.Builder()
        .addInterceptor(CookieRequestInterceptor())
        .addInterceptor(CookieResponseInterceptor())
        .connectTimeout(reqTimeout, TimeUnit.SECONDS)
        .readTimeout(reqTimeout, TimeUnit.SECONDS)
        .build()

    /**
     * Retrofit object, used to create API
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .baseUrl(baseUrl)
        .build()

    /**
     * ローカルからCookieを読み込む
     */
    private fun loadCookie(): String? {
        // Reads the same preference file and key that storeCookie writes; if nothing is stored
        // yet, the empty-string default is returned.
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            "FORTUNE_BOX_RETROFIT_SHARED_PREFERENCE",
            Context.MODE_PRIVATE
        )
        return sharedPreferences.getString("COOKIE", "")
    }

    /**
     * Cookieをローカルに保存
     */
    private fun storeCookie(cookieValue: String) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(
                "FORTUNE_BOX_RETROFIT_SHARED_PREFERENCE",
                Context.MODE_PRIVATE
            )
        // commit() writes synchronously on the calling thread, which for the response interceptor
        // is the OkHttp call thread, so the value is stored before the response is returned.
        sharedPreferences.edit().apply {
            putString("COOKIE", cookieValue)
            commit()
        }
    }

    /**
     * CookieをrequestのHeaderに移す
     */
    private inner class CookieRequestInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val request = original.newBuilder()
            // The stored string goes out as a single Cookie header on every request made through
            // this client, whatever its host.
            if (persistCookies) {
                loadCookie()
                    ?.let { request.addHeader("Cookie", it) }
                    ?: logException(Exception("Cookie is null"))
            }
            return chain.proceed(request.build())
        }
    }

    /**
     * Cookieをresponseから取得
     */
    private inner class CookieResponseInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            // Responses without Set-Cookie headers leave the stored value as it was.
            if (persistCookies && originalResponse.headers("Set-Cookie").isNotEmpty()) {
                val cookies = ArrayList<String>()
                for (string in originalResponse.headers("Set-Cookie")) {
                    // Keeps the text up to the first space, so "sid=abc; Path=/" is stored as
                    // "sid=abc;". All Set-Cookie headers of the response are kept together.
                    cookies.add(string.split(" ")[0])
                }
                // The joined value replaces everything stored before, so cookies not repeated in
                // this response are dropped. For example, headers "a=1; Path=/" and "b=2;
                // HttpOnly" are stored as "a=1; b=2;".
                storeCookie(cookies.joinToString(" "))
            }
            return originalResponse
        }
    }

}
