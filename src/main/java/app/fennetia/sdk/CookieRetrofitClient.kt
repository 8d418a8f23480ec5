/*
 * Keeps one cookie string alive across HTTP calls. The response interceptor cuts each Set-Cookie
 * value at its first space, joins the pieces and saves them to private SharedPreferences. The
 * request interceptor reads that string back into the Cookie header of each later request. Both
 * interceptors sit on the one OkHttp client that the public Retrofit instance uses with Gson, and
 * cookieEnabled set to false stops both the reading and the writing.
 */
package app.fennetia.sdk

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CookieRetrofitClient(
    private val mContext: Context,
    timeout: Long = 25,
    private val cookieEnabled: Boolean = true
) {
    /**
     * The timeout is in seconds and applies only to connecting and reading.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        addInterceptor(RequestCookieInterceptor())
        addInterceptor(ResponseCookieInterceptor())

        connectTimeout(timeout, TimeUnit.SECONDS)
        readTimeout(timeout, TimeUnit.SECONDS)
    }.build()

    private fun loadCookie(): String? {
        // 저장한 cookie 불러오기
        // SharedPreference 에 저장된 cookie 가 없다면 "" 공백 반환
        return mContext.getSharedPreferences("FORTUNE_BOX_RETROFIT_SHARED_PREFERENCE", Context.MODE_PRIVATE)
            .getString("COOKIE", "")
    }

    private fun saveCookie(cookie: String) {
        // Cookie 를 SharedPreference 에 저장
        val sharedPreferences =
            mContext.getSharedPreferences("FORTUNE_BOX_RETROFIT_SHARED_PREFERENCE", Context.MODE_PRIVATE)
        sharedPreferences.edit().run {
            putString("COOKIE", cookie)
            // commit writes at once on the calling network thread, and each save replaces the
            // whole stored string instead of adding to it.
            commit()
        }
    }

    /**
     * The base URL goes through redirect, which swaps its scheme, host and port only when the
     * server property is set.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .baseUrl(ServerConfig.redirect("https://assets.example/"))
        .build()

    private inner class RequestCookieInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()

            // Request Header 에 Cookie 추가
            if (cookieEnabled)
                // The Elvis applies to the result of let, and header returns the builder, so
                // logException runs only when loadCookie gives null; an empty stored string is
                // still sent as the header.
                loadCookie()?.let { builder.header("Cookie", it) } ?: logException(
                    Exception("Cookie is null")
                )

            return chain.proceed(builder.build())
        }
    }

    private inner class ResponseCookieInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())

            // Response Header 에 Cookie 추출
            if (cookieEnabled && response.headers("Set-Cookie").isNotEmpty()) {
                // 각 Set-Cookie 값의 첫 번째 공백 전까지만 저장함
                response.headers("Set-Cookie").map {
                    // Example: "a=1; Path=/" and "b=2; HttpOnly" become "a=1;" and "b=2;", and the
                    // saved string is "a=1; b=2;".
                    it.split(" ")[0]
                }.joinToString(" ").let { saveCookie(it) }
            }

            return response
        }
    }
}
