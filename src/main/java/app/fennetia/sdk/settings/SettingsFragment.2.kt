package app.fennetia.sdk.settings

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.WebViewDialog
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.gamecenter.ConnectThirdPartyV2Control
import app.fennetia.sdk.gamecenter.LogSendControl
import app.fennetia.sdk.giftlist.GiftListType
import app.fennetia.sdk.giftlist.GiftListView
import app.member.center.jp.R
import com.twitter.sdk.android.core.identity.h_2
import e.a.a.c_2
import e.a.a.q.b
import e.k.e.a.a.c0
import e.k.e.a.a.d_2
import e.k.e.a.a.e0
import e.k.e.a.a.q

class SettingsFragment: Fragment() {

    class TwitterLoginCallback (private val context: Context, private val fragment: SettingsFragment) : d_2<e0>() {
        override fun d(data: q<e0>?) {
            // A null result is ignored entirely: no analytics, no e-mail request and no server
            // connect.
            data?.let {data1 ->
                fragment.context?.let {
                    AnalyticsEvents.trackTwitterLoginSuccess(it, fragment.TAG)
                }
                // Ask Twitter for the account's e-mail before connecting to the server
                h_2().g(data1.a, object : d_2<String>() {
                    override fun d(emailResult: q<String>?) {
                        connectWithEmail(data1, emailResult)
                    }

                    override fun c(e: c0?) {
                        // Sending the log and analytics needs the fragment to still be attached;
                        // the Log.d line below runs either way.
                        fragment.context?.let {
                            LogSendControl.sendLog(it, 100004, e?.message)
                            AnalyticsEvents.trackTwitterRequestEmailFail(it, fragment.TAG)
                        }
                        Log.d("TwitterLogin", "request email fail, e = " + e)
                    }
                })
            }
        }

        /**
         * Uses the constructor context rather than fragment.context, so the toast, log and
         * analytics still run after the fragment detaches.
         */
        override fun c(e: c0) {
            Toast.makeText(context, context.getString(R.string.third_party_login_fail), Toast.LENGTH_LONG).show()
            LogSendControl.sendLog(context, 100003, e.message)
            AnalyticsEvents.trackTwitterLoginFail(context, fragment.TAG)
            e.printStackTrace()
        }

        private fun connectWithEmail(loginResultData : q<e0>, emailResult : q<String>?) {
            Log.d("TwitterLogin", "result = " + loginResultData)
            Log.d("TwitterLogin", "response = " + emailResult?.b)
            Log.d("TwitterLogin", "data = " + emailResult?.a)
            // The server connect only happens with an e-mail. Without one, the user gets the
            // no-email dialog instead.
            val email = emailResult?.a
            if (email != null) {
                // Either token may be null here and is passed on unchanged.
                val accessToken = loginResultData.a?.a()?.v0
                val accessTokenSecret = loginResultData.a?.a()?.w0

                ConnectThirdPartyV2Control.connectThirdParty(context, email, 2, accessToken, accessTokenSecret) { result2 ->
                    Log.d("TwitterLogin", "connect to server, status = " + result2.status)
                    if (result2.status == "SUCCESS") {
                        AnalyticsEvents.trackTwitterLoginConnectSuccess(context, result2.firstTimeConnect.toString(), fragment.TAG)

                        // Save email / status for twitter
                        AccountUtils.setEmailStatus(context, result2.emailSubscription.emailStatus)
                        AccountUtils.setEmailAddress(context, result2.emailSubscription.emailAddress)

                        // GameManager.login is only called when the account was connected before;
                        // a first-time connect skips it.
                        if (!result2.firstTimeConnect) {
                            GameManager.login(context)
                        }
                    } else {
                        AnalyticsEvents.trackTwitterLoginConnectFail(context, fragment.TAG)
                        Toast.makeText(context,
                            context.getString(R.string.third_party_login_server_fail), Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                // If the fragment has detached, nothing is shown and nothing is tracked.
                fragment.context ?.let {
                    AnalyticsEvents.trackThirdPartyLoginNoEmail(it, "twitter")
                    DialogFactory.buildThirdPartyLoginDialog(it).show()
                }
            }
        }
    }

    class SettingsQaDocsAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            return openQaDocs()
        }

        private fun openQaDocs() {
            // "test" and "tw" open the same page.
            val url : String = when (val country = FenneTiaSdk.getCountry(activity)) {
                "test" -> {
                    "https://tw.docs.example/in-app-docs/iOS_QA.html"
                }
                "tw" -> {
                    "https://tw.docs.example/in-app-docs/iOS_QA.html"
                }
                "jp" -> {
                    "https://jp.docs.example/in-app-docs/GC_QA.html"
                }
                "us" -> {
                    "https://us.docs.example/in-app-docs/GC_QA.html"
                }
                else -> {
                    // Any other country makes invoke throw instead of opening a page.
                    throw IllegalStateException("Unknown country: " + country)
                }
            }
            // Every country URL gets the same query suffix.
            WebViewDialog.showUrlDialog(activity, url + "?v=373")
        }
    }

    class MyEntriesDialogAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            return showMyEntriesDialog()
        }

        private fun showMyEntriesDialog() {
            val dialog = c_2(activity).d(12f)

            dialog.q(R.string.fennetia_fragment_settings_my_entries)

            val scrollView = GiftListView(activity, GiftListType.ENTRIES)
            dialog.b(null, scrollView)

            // The button only dismisses the dialog.
            dialog.n(null, null) {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * A single shared instance whose invoke does nothing, for callers that require an action.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {
            return doNothing()
        }

        private fun doNothing() {
        }
    }

    private fun showInviteReviewDialog() {
        val dialog = DialogFactory.createInviteReviewDialog(requireContext(), NoOpAction)
        dialog.show()
    }
}
