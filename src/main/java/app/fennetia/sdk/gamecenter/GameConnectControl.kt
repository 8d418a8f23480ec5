/*
 * Sends a game-account connection request to the giveaways center and reports the outcome through
 * callbacks. getResult launches a coroutine on the main thread, logs the request, calls onStart,
 * builds a cookie-aware Retrofit client and posts the form through the private Service. It then
 * hands the parsed result to onResult. Any exception goes to the error handlers, and onFinish runs
 * last either way.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import android.util.Log
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.getStringPreference
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GameConnectResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GameConnectControl {

    private interface Service {

        @FormUrlEncoded
        @POST("giveaways_center/connect_game")
        suspend fun getResultAsync(
            @Field("package_name") packageName: String,
            @Field("version") version: Int,
            @Field("connect_method") connectMethod: Int,
            @Field("username") username: String?,
            @Field("password") password: String?,
            @Field("twitter_id") twitterId: String?,
            @Field("twitter_token") twitterToken: String?,
            @Field("facebook_id") facebookId: String?,
            @Field("facebook_token") facebookToken: String?,
            @Field("token") token: String?
        ): GameConnectResult

    }

    /**
     * Returns the launched Job at once and runs on GlobalScope, so it is not tied to any caller's
     * lifecycle. The token field comes from the "Token" preference, not from a parameter.
     */
    fun getResult(
        context: Context,
        gamePackageName: String,
        version: Int,
        connectMethod: Int,
        username: String?,
        password: String?,
        twitterId: String?,
        twitterToken: String?,
        facebookId: String?,
        facebookToken: String?,
        onStart: (() -> Unit)?,
        onFinish: (() -> Unit)?,
        onResult: ((GameConnectResult) -> Unit)?
    ) = GlobalScope.launch(Dispatchers.Main) {
        // onResult sits inside this try, so an exception thrown by it is handled like a network
        // failure. In the log, a null secret prints as null and any non-null one as ***; for
        // example, password "abc" logs gamePassword = ***.
        try {
            // Secrets are masked in the log
            Log.d(
                "GameConnectControl",
                "start: " +
                        "connectMethod = $connectMethod, " +
                        "packageName = $gamePackageName, " +
                        "gameUserName = $username, " +
                        "gamePassword = ${password?.let { "***" }}, " +
                        "gameTwitterId = $twitterId, " +
                        "gameTwitterToken = ${twitterToken?.let { "***" }}, " +
                        "gameFacebookId = $facebookId, " +
                        "gameFacebookToken = ${facebookToken?.let { "***" }}, " +
                        "token = ${context.getDefaultPreferences().getStringPreference("Token")?.let { "***" }}"
            )
            onStart?.invoke()
            // A new CookieHttpClient is built on every call. Because the service method is
            // suspending, Retrofit performs the request off the main thread while this coroutine
            // waits.
            val service = CookieHttpClient(context).retrofit.create(Service::class.java)
            // The token is read from preferences again here. If it is missing, null is passed and
            // the field is left out of the form.
            val result = service.getResultAsync(
                gamePackageName,
                version,
                connectMethod,
                username,
                password,
                twitterId,
                twitterToken,
                facebookId,
                facebookToken,
                context.getDefaultPreferences().getStringPreference("Token")
            )
            onResult?.invoke(result)
        } catch (e: Exception) {
            // On failure onResult is never called; the exception goes to handleError, and a
            // wrapping Exception goes to logException.
            DateFormatter.handleError(context, e)
            logException(Exception(e))
        } finally {
            // Runs after either success or failure, so it always pairs with the earlier onStart.
            onFinish?.invoke()
        }
    }
}
