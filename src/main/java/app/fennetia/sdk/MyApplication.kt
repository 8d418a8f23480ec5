/*
 * Runs process-wide setup when the application starts. It makes four OneSignal calls: the second
 * gets a notification-open handler and the third gets the app id from resources. It then sets up
 * Twitter Kit, but only for Japan or test servers.
 */
package app.fennetia.sdk

import android.net.ConnectivityManager
import android.util.Log

import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.notification.NotificationOpenHandler
import app.member.center.jp.R

import androidx.multidex.MultiDexApplication

import com.onesignal.OneSignal

import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig

/** [Application] entry point that sets up OneSignal and, when enabled, Twitter Kit. */
class MyApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // The OneSignal calls run in this fixed order right after super.onCreate, before any
        // activity is created.
        OneSignal.M0(this)
        OneSignal.J1(NotificationOpenHandler(this))
        OneSignal.E1(getString(R.string.onesignal_app_id))
        OneSignal.g1()

        initTwitterKit()
    }

    private fun initTwitterKit() {
        // When this check is false, Twitter.initialize is never called.
        if (AccountUtils.instance.isJapanOrTestServer()) {
            // The config logs at DEBUG level and reads its consumer key and secret from string
            // resources.
            val config = TwitterConfig.Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(
                    TwitterAuthConfig(
                        resources.getString(R.string.CONSUMER_KEY),
                        resources.getString(R.string.CONSUMER_SECRET)
                    )
                )
                .debug(true)
                .build()

            Twitter.initialize(config)
        }
    }
}
