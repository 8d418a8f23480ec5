/*
 * Runs three account operations against the server (password login, Facebook connect and
 * registration), each on its own coroutine on Dispatchers.IO, and reports the outcome through
 * optional callbacks. Each operation calls onStart, builds a fresh CookieHttpClient and a Retrofit
 * proxy for the private Service interface, posts a form-encoded request, and then hands the parsed
 * result to the callback. The operations share no state in this object beyond what
 * AccountPreferences and the preferences store hold. Failures are logged and turned into a result
 * object carrying only the exception, and onFinish runs last in every path.
 */
package app.fennetia.sdk.account

import android.content.Context
import android.util.Log
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.ServerConfig
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.getStringPreference
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.AccountLoginResult
import app.fennetia.sdk.results.AccountRegisterResult
import app.fennetia.sdk.results.AccountThirdPartyLoginResult
import app.iaa.LinkManager
import com.facebook.AccessToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * A stateless singleton; every call launches an independent GlobalScope job, so concurrent calls
 * do not wait for or cancel one another.
 */
object AccountControl {

    /**
     * Returns the launched Job at once; the result arrives later through callback on an IO thread,
     * not on the main thread, so UI work inside the callbacks must switch threads itself.
     */
    fun login(
        context: Context,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        callback: ((AccountLoginResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {

            // Set just before the callback runs, so that an exception thrown from inside the
            // callback is logged but does not trigger a second callback with an error result.
            var delivered = false
            try {
                // onStart runs inside the try block, so if it throws, the callback still receives
                // an error result and onFinish still runs.
                onStart?.invoke()

                // A new client is built for each call, so any cookie handling comes from
                // CookieHttpClient and context, not from state held in this object.
                val cookieHttpClient = CookieHttpClient(context)
                val service = cookieHttpClient.retrofit.create(Service::class.java)
                // The same method value is sent as login_method and picks the third-party id and
                // token, so the three always match.
                val method = AccountPreferences.getMultiplierState(context)

                // The request block is passed to DateFormatter.withRetry with 5, and whatever that
                // returns or throws decides whether the callback gets a server result or an error
                // result.
                val result = DateFormatter.withRetry(5) {
                    service.getLoginResultAsync(
                        context.getDefaultPreferences().getStringPreference("Username"),
                        context.getDefaultPreferences().getStringPreference("Password"),
                        AccountPreferences.getMemberCenterPackage(),
                        373,
                        LinkManager.getCountryCode(context).toUpperCase(),
                        method,
                        AccountPreferences.getTextByType(context, method),
                        AccountPreferences.getSubtextByType(context, method)
                    )
                }

                // The order matters: the flag is set first, so a callback that throws is not
                // invoked a second time from the catch block.
                delivered = true
                callback?.invoke(result)

            } catch (e: Exception) {
                this@AccountControl.logException(e)
                // On any failure before a result is delivered, the callback still gets a result, with only exception set.
                if (!delivered) callback?.invoke(AccountLoginResult().apply { exception = e })
            } finally {
                // onFinish runs after the callback has returned, whether the request succeeded,
                // failed, or the callback itself threw.
                onFinish?.invoke()
            }
        }
    }

    /**
     * Sends the Facebook access token as a connect request and delivers the outcome through
     * callback on an IO thread, with the same start, finish and error pattern as login.
     */
    fun connectFacebook(
        context: Context,
        accessToken: AccessToken,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        callback: ((AccountThirdPartyLoginResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            var delivered = false
            try {
                onStart?.invoke()

                val cookieHttpClient = CookieHttpClient(context)
                val retrofit = cookieHttpClient.retrofit
                val service = retrofit.create(Service::class.java)

                // A single request with connect_method set to 1 and no retry wrapper, so one
                // failure goes straight to the error result.
                val result = service.getFacebookConnectResultAsync(
                    1,
                    accessToken.token,
                    373,
                    AccountPreferences.getMemberCenterPackage()
                )
                delivered = true
                callback?.invoke(result)

            } catch (e: Exception) {
                this@AccountControl.logException(e)
                val result = AccountThirdPartyLoginResult().apply {
                    exception = e
                }
                if (!delivered) callback?.invoke(result)

            } finally {
                onFinish?.invoke()
            }
        }
    }

    /**
     * Waits briefly for the Tenjin campaign name to appear, reports whether it appeared, then
     * registers with the campaign and country data collected at that point.
     */
    fun register(
        context: Context,
        retryCount: Int = 0,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        callback: ((AccountRegisterResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {

            var delivered = false
            try {
                onStart?.invoke()

                // The loop checks at most 10 times, 500 ms apart, so it waits about 5 seconds at
                // most; if the name appears on the fourth check, attempTimeCount is 3 and no
                // further delay follows.
                var attempTimeCount = 0
                val attempTimeMax = 10
                while (AccountPreferences.getTenjinCampaignName(context) == null && attempTimeCount < attempTimeMax) {
                    // Wait until the Tenjin campaign name is available
                    delay(500)
                    attempTimeCount++
                }
                // The name is read again after the loop, so a value that arrived during the last
                // delay still counts as ready.
                val isCampaignRaady = AccountPreferences.getTenjinCampaignName(context) != null

                val tenjinCampaignReadyLogResult = if(isCampaignRaady) "yes" else "no"
                // Reports "yes" or "no" together with the number of completed waits, for example
                // "no" with 10 when the name never arrived.
                AnalyticsEvents.trackPrefetchTenjinData(context, tenjinCampaignReadyLogResult, attempTimeCount)


                // When isTaiwanServer is true, "TW" is sent regardless of the device country;
                // otherwise the country code is upper-cased.
                val server = when {
                    DateFormatter.isTaiwanServer() -> "TW"
                    else -> LinkManager.getCountryCode(context).toUpperCase()
                }
                val mPackageName = AccountPreferences.getMemberCenterPackage()
                // Missing values become empty strings because the register fields are declared as
                // non-null String.
                val utmCampaign = AccountPreferences.getCampaignName(context) ?: ""
                val utmSource = AccountPreferences.getSourceName(context) ?: ""
                val utmMedium = AccountPreferences.getUtmMedium(context) ?: ""
                val tenjinCampaignName = AccountPreferences.getTenjinCampaignName(context).orEmpty()

                Log.d(
                    AccountControl::class.java.simpleName, "register, baseUrl=${ServerConfig.getServerUrl()}" +
                            "versionCode=373\n" +
                            "packageName=${mPackageName}\n" +
                            "countryCode=${server}\n" +
                            "utmCampaign=${utmCampaign}\n" +
                            "utmSource=${utmSource}\n" +
                            "utmMedium=${utmMedium}\n" +
                            "tenjinCampaignName=${tenjinCampaignName}"
                )

                val cookieHttpClient = CookieHttpClient(context)
                val retrofit = cookieHttpClient.retrofit
                val service = retrofit.create(Service::class.java)

                // The request runs inside DateFormatter.withRetry with 5, the same wrapper that
                // login uses.
                val result = DateFormatter.withRetry(5) {
                    service.getRegisterResultAsync(
                        373,
                        mPackageName,
                        utmCampaign,
                        utmSource,
                        utmMedium,
                        server,
                        tenjinCampaignName
                    )
                }
                delivered = true
                callback?.invoke(result)

            } catch (e: Exception) {
                this@AccountControl.logException(e)
                if (!delivered) callback?.invoke(AccountRegisterResult().apply { exception = e })
            } finally {
                onFinish?.invoke()
            }
        }
    }

    private interface Service {

        @FormUrlEncoded
        @POST
        suspend fun getFacebookLoginResultAsync(
            @Field("facebook_id") facebookUid: String,
            @Field("facebook_token") facebookToken: String,
            @Field("version") versionCode: Int,
            @Field("package_name") packageName: String,
            @Field("country_code") countryCode: String
        ): AccountThirdPartyLoginResult

        @FormUrlEncoded
        @POST
        suspend fun getTwitterLoginResultAsync(
            @Field("version") versionCode: Int,
            @Field("package_name") packageName: String,
            @Field("twitter_id") twitterUid: String,
            @Field("twitter_token") twitterToken: String,
            @Field("country_code") countryCode: String
        ): AccountThirdPartyLoginResult

        /**
         * The three nullable fields are left out of the form body by Retrofit when they are null,
         * so a login without a stored third-party method sends only the password fields.
         */
        @FormUrlEncoded
        @POST("user/game_center_login_v1")
        suspend fun getLoginResultAsync(
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("package_name") packageName: String,
            @Field("version") versionCode: Int,
            @Field("country_code") countryCode: String,
            @Field("login_method") loginMethod: Int?,
            @Field("third_party_id") thirdPartyId: String?,
            @Field("third_party_token") thirdPartyToken: String?
        ): AccountLoginResult

        /**
         * All seven fields are non-null, which is why register turns missing preference values
         * into empty strings before calling.
         */
        @FormUrlEncoded
        @POST("user/game_center_register_v1")
        suspend fun getRegisterResultAsync(
            @Field("version") version: Int,
            @Field("package_name") packageName: String,
            @Field("utm_campaign") utmCampaign: String,
            @Field("utm_source") utmSource: String,
            @Field("utm_medium") utmMedium: String,
            @Field("country_code") countryCode: String,
            @Field("campaign_name") campaignName: String
        ): AccountRegisterResult


        /**
         * Posts to the same connect endpoint as the Twitter variant; the two requests differ in
         * connect_method and in which token fields they send.
         */
        @FormUrlEncoded
        @POST("user/game_center_third_party_connect")
        suspend fun getFacebookConnectResultAsync(
                @Field("connect_method") connectMethod:Int,
                @Field("access_token") accessToken:String,
                @Field("version") versionCode:Int,
                @Field("package_name") packageName:String
        ): AccountThirdPartyLoginResult

        /**
         * Sends the OAuth token and token secret as separate fields, in place of the single
         * access_token that the Facebook connect request sends.
         */
        @FormUrlEncoded
        @POST("user/game_center_third_party_connect")
        suspend fun getTwitterConnectResultAsync(
                @Field("connect_method") connectMethod:Int,
                @Field("oauth_token") oauthToken:String,
                @Field("oauth_token_secret") oauthTokenSecret:String,
                @Field("version") versionCode:Int,
                @Field("package_name") packageName:String
        ):AccountThirdPartyLoginResult


    }
}
