package app.fennetia.sdk

import android.net.ConnectivityManager
import android.util.Log

import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.notification.NotificationOpenHandler
import app.member.center.jp.R

import c.q.b_2

import com.onesignal.OneSignal

import e.k.e.a.a.e_2
import e.k.e.a.a.t
import e.k.e.a.a.w
import e.k.e.a.a.z

/** [Application] entry point that sets up OneSignal and, when enabled, Twitter Kit. */
class MyApplication : b_2() {

    override fun onCreate() {
        super.onCreate()

        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // These calls run in this order on every process start, before Twitter Kit.
        OneSignal.M0(this)
        OneSignal.J1(NotificationOpenHandler(this))
        OneSignal.E1(getString(R.string.onesignal_app_id))
        OneSignal.g1()

        initTwitterKit()
    }

    private fun initTwitterKit() {
        // Outside this check the Twitter configuration is never built.
        if (AccountUtils.instance.isJapanOrTestServer()) {
            val config = z.b_2(this)
                .c(e_2(Log.DEBUG))
                .d(
                    w(
                        resources.getString(R.string.CONSUMER_KEY),
                        resources.getString(R.string.CONSUMER_SECRET)
                    )
                )
                .b(true)
                .a()

            // Reached only inside the server check above.
            t.i(config)
        }
    }
}
