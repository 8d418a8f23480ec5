package app.fennetia.sdk

import android.content.Context
import android.content.SharedPreferences
import i.a0
import i.e0
import i.x
import java.util.concurrent.TimeUnit
import l.u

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
    private val client = a0.a()
        .a(CookieRequestInterceptor())
        .a(CookieResponseInterceptor())
        .h(reqTimeout, TimeUnit.SECONDS)
        .M(reqTimeout, TimeUnit.SECONDS)
        .d()

    /**
     * Retrofit object, used to create API
     */
    val retrofit = u.b_2()
        .a(l.z.a.a.f())
        .g(client)
        .b(baseUrl)
        .d()

    /**
     * ローカルからCookieを読み込む
     */
    private fun loadCookie(): String? {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            "FORTUNE_BOX_RETROFIT_SHARED_PREFERENCE",
            Context.MODE_PRIVATE
        )
        // When no cookie is stored this returns "", which is not null, so an empty Cookie header
        // is still added.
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
        sharedPreferences.edit().apply {
            putString("COOKIE", cookieValue)
            // commit() writes synchronously on the request thread, so the next request reads the
            // new value.
            commit()
        }
    }

    /**
     * CookieをrequestのHeaderに移す
     */
    private inner class CookieRequestInterceptor : x {
        override fun a(chain: x.a): e0 {
            val original = chain.d()
            val request = original.i()
            // With persistCookies false, cookies are neither sent nor stored.
            if (persistCookies) {
                loadCookie()
                    ?.let { request.a("Cookie", it) }
                    ?: logException(this, Exception("Cookie is null"))
            }
            return chain.a(request.b())
        }
    }

    /**
     * Cookieをresponseから取得
     */
    private inner class CookieResponseInterceptor : x {
        override fun a(chain: x.a): e0 {
            val originalResponse = chain.a(chain.d())
            if (persistCookies && originalResponse.w("Set-Cookie").isNotEmpty()) {
                for (string in originalResponse.w("Set-Cookie")) {
                    // Keeps the text up to the first space, so "sid=abc; Path=/" is stored as
                    // "sid=abc;". Each header overwrites the last, so only the final Set-Cookie is
                    // kept.
                    storeCookie(string.split(" ")[0])
                }
            }
            return originalResponse
        }
    }

}
