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
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

class SettingsFragment: Fragment() {

    class TwitterLoginCallback (private val context: Context, private val fragment: SettingsFragment) : Callback<TwitterSession>() {
        override fun success(data: Result<TwitterSession>?) {
            // A null result is ignored entirely: no analytics, no e-mail request and no server
            // connect.
            data?.let {data1 ->
                fragment.context?.let {
                    AnalyticsEvents.trackTwitterLoginSuccess(it, fragment.TAG)
                }
                // Ask Twitter for the account's e-mail before connecting to the server
                TwitterAuthClient().requestEmail(data1.data, object : Callback<String>() {
                    override fun success(emailResult: Result<String>?) {
                        connectWithEmail(data1, emailResult)
                    }

                    override fun failure(e: TwitterException?) {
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
        override fun failure(e: TwitterException) {
            Toast.makeText(context, context.getString(R.string.third_party_login_fail), Toast.LENGTH_LONG).show()
            LogSendControl.sendLog(context, 100003, e.message)
            AnalyticsEvents.trackTwitterLoginFail(context, fragment.TAG)
            e.printStackTrace()
        }

        private fun connectWithEmail(loginResultData : Result<TwitterSession>, emailResult : Result<String>?) {
            Log.d("TwitterLogin", "result = " + loginResultData)
            Log.d("TwitterLogin", "response = " + emailResult?.response)
            Log.d("TwitterLogin", "data = " + emailResult?.data)
            // The server connect only happens with an e-mail. Without one, the user gets the
            // no-email dialog instead.
            val email = emailResult?.data
            if (email != null) {
                // Either token may be null here and is passed on unchanged.
                val accessToken = loginResultData.data?.authToken?.token
                val accessTokenSecret = loginResultData.data?.authToken?.secret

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
            val dialog = MaterialDialog(activity).cornerRadius(12f)

            dialog.title(R.string.fennetia_fragment_settings_my_entries)

            val scrollView = GiftListView(activity, GiftListType.ENTRIES)
            dialog.customView(null, scrollView)

            // The button only dismisses the dialog.
            dialog.positiveButton(null, null) {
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
