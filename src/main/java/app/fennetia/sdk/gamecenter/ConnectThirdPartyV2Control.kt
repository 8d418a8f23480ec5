/*
 * Connects a third-party login to an account by posting the email, the connect method and the
 * tokens that method needs. connectThirdParty launches a main-thread coroutine that calls onStart,
 * reads the member center package name, sends the request for connect method 2 or 3 and passes the
 * parsed result to processResult. Failures go to SdkUtils.handleException and are logged; they do
 * not reach processResult. onFinish runs last either way.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.SdkUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.AccountThirdPartyLoginV2Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConnectThirdPartyV2Control {

    fun connectThirdParty(
        context: Context,
        email: String,
        connectMethod: Int,
        oauthToken: String? = null,
        oauthTokenSecret: String? = null,
        thirdPartyId: String? = null,
        idToken: String? = null,
        accessToken: String? = null,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        processResult: (result: AccountThirdPartyLoginV2Result) -> Unit): Job{
        return GlobalScope.launch(Dispatchers.Main){
            try {
                onStart?.invoke()

                // The package name comes from AccountUtils, not from a caller argument. It is read
                // inside the try, so a failure here also reaches the catch block.
                val packageName = AccountUtils.getMemberCenterPackage()

                // Method 2 sends the OAuth token and secret and sets the third-party id and id
                // token to null. Method 3 does the reverse. Any other value sends no request and
                // never calls processResult, but onStart and onFinish still run.
                if (connectMethod == 2){
                    val service = CookieHttpClient(context).retrofit.create(Service::class.java)
                    // Retrofit leaves null @Field values out of the form body, so the fields
                    // passed as null here are not sent at all.
                    val result = service.getResult(
                        email = email,
                        connectMethod = connectMethod,
                        oauthToken = oauthToken,
                        oauthTokenSecret = oauthTokenSecret,
                        version = 373,
                        packageName = packageName,
                        thirdPartyId = null,
                        idToken = null,
                        accessToken = null
                    )
                    processResult.invoke(result)
                }

                else if (connectMethod == 3){
                    val service = CookieHttpClient(context).retrofit.create(Service::class.java)
                    val result = service.getResult(
                        email = email,
                        connectMethod = connectMethod,
                        oauthToken = null,
                        oauthTokenSecret = null,
                        version = 373,
                        packageName = packageName,
                        thirdPartyId = thirdPartyId,
                        idToken = idToken,
                        accessToken = null)
                    processResult.invoke(result)
                }


            }
            catch (e: Exception){
                SdkUtils.handleException(context, e)
                logException(Exception(e))

            }
            finally {
                onFinish?.invoke()
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("user/game_center_third_party_connect_v2")
        suspend fun getResult(
                @Field("email") email: String,
                @Field("connect_method") connectMethod: Int,
                @Field("oauth_token") oauthToken: String? = null,
                @Field("oauth_token_secret") oauthTokenSecret: String? = null,
                @Field("version") version: Int,
                @Field("package_name") packageName: String,
                @Field("third_party_id") thirdPartyId: String? = null,
                @Field("id_token") idToken: String? = null,
                @Field("access_token") accessToken: String? = null
        ): AccountThirdPartyLoginV2Result
    }
}
