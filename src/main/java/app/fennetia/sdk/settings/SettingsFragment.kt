package app.fennetia.sdk.settings

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.UiUtils
import app.fennetia.sdk.WebViewDialog
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.mission.MissionListAdapter
import app.member.center.jp.R
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class SettingsFragment : Fragment() {

    /**
     * Shows the no-browser hint. It is passed to the open-link helpers as their callback.
     */
    private class NoBrowserToastAction(private val context: Context) : () -> Unit {
        override fun invoke() {
            showNoBrowserHint()
        }

        private fun showNoBrowserHint() {
            Toast.makeText(context, context.getString(R.string.fennetia_no_browser_hint), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The URL is opened with context, while the no-browser toast uses toastContext.
     */
    private class OpenInstagramAction(private val context: Context, private val toastContext: Context) : () -> Unit {

        override fun invoke() {
            showNoBrowserHint()
        }

        private fun showNoBrowserHint() {
            UiUtils.openUrl(context, "https://www.instagram.com/example_account/", NoBrowserToastAction(toastContext))
        }
    }

    private class OpenTermsOfUseAction(private val activity: MainActivity, private val fragment: SettingsFragment) : () -> Unit {

        override fun invoke() {
            openTermsOfUse()
        }

        private fun openTermsOfUse() {
            val appName = activity.getString(R.string.app_name)
            // An unknown country code throws IllegalStateException, so every value getCountry can
            // return must have a branch here. "tw" and "test" open the same page, and only the
            // "jp" and "us" URLs carry the app name.
            val url = when (val country = FenneTiaSdk.getCountry(activity)) {
                "jp" -> "https://jp.docs.example/terms-of-use.html?app=$appName"

                "us" -> "https://us.docs.example/in-app-docs/common/terms-of-use.html?app=$appName"

                "tw" -> "https://tw.docs.example/in-app-docs/terms_of_use.html"

                "test" -> "https://tw.docs.example/in-app-docs/terms_of_use.html"
                else -> throw IllegalStateException("Unknown country: $country")
            }

            // getCountry is read again for the log rather than reusing the value matched above.
            fragment.logDebug("click terms of use: country = ${FenneTiaSdk.getCountry(activity)}, url = $url")

            WebViewDialog.showUrlDialog(activity, url)
        }
    }

    private class RunWithBrowserCheckAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showNoBrowserHint()
        }

        private fun showNoBrowserHint() {
            FenneTiaSdk.openSocialMedia(context, NoBrowserToastAction(context))
        }
    }

    private class RunWithEmptyCallbackAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            doNothing()
        }

        private fun doNothing() {
            // The callback is empty, so whatever openYoutubeChannel invokes it for produces no
            // visible feedback.
            FenneTiaSdk.openYoutubeChannel(context) {
            }
        }
    }

    private class ShowMenuDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showMenuDialog()
        }

        private fun showMenuDialog() {
            val d = DialogFactory.soundSettingDialog(context)
            d.show()
        }
    }

    private class ShowPromoAction(private val activity: MainActivity, private val context: Context) : () -> Unit {

        override fun invoke() {
            showPromo()
        }

        private fun showPromo() {
            // Settings are closed before the message dialog appears.
            activity.closeSettings()

            UiUtils.showMessage(
                activity,
                message = "ただいま2024新春大抽選会を開催中です。今すぐ運試ししてみよう。",
                drawable = ContextCompat.getDrawable(context, R.drawable.img_kenken_hi),
                callback = PromoDialogCallback(context)
            )
        }

        /**
         * Opens the follow-up dialog for any result, including false and null, since success is
         * never read.
         */
        private class PromoDialogCallback(private val context: Context) : (Boolean?) -> Unit {

            override fun invoke(success: Boolean?) { // When promo dialog is dismissed
                showPromoDialog(success)
            }

            private fun showPromoDialog(success: Boolean?) {
                val dialog = DialogFactory.createGcToHtExpDialog(context)
                dialog.show()
            }
        }
    }

    private class ShowInfoDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showInfoDialog()
        }

        private fun showInfoDialog() {
            val okDialog = DialogFactory.createDismissibleDialog(context)
            okDialog.show()
        }
    }

    private class ShowDefaultSheetAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showDefaultSheet()
        }

        private fun showDefaultSheet() {
            UiUtils.showSheet(context)
        }
    }

    private class ShowOptionsDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showOptionsDialog()
        }

        private fun showOptionsDialog() {
            val dialog = DialogFactory.createAnnouncementDialog(context)
            dialog.show()
        }
    }

    private class ShowMessageDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showMessageDialog()
        }

        private fun showMessageDialog() {
            val thanksMessages = arrayListOf("ありがとう！", "最高の仲間⭐", "楽しかった！", "次も頑張ろう💪", "惜しかった...", "まだまだできる！")
            val dialog = DialogFactory.createThankYouCardDialog(context, thanksMessages)
            dialog.show()
        }
    }

    private class ShowCallbackDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showCallbackDialog()
        }

        private fun showCallbackDialog() {
            // The context must be a MainActivity, or this cast throws ClassCastException before
            // any dialog is built.
            val adapter = MissionListAdapter(context as MainActivity)
            val dialog = DialogFactory.buildMissionDialog(context, adapter, IgnoreBooleanCallback)
            dialog.show()
        }

        /**
         * The mission dialog requires a callback, and its result is discarded.
         */
        private object IgnoreBooleanCallback : (Boolean?) -> Unit {
            override fun invoke(success: Boolean?) {
                onResult(success)
            }

            private fun onResult(success: Boolean?) {
                // Ignored.
            }
        }
    }

    private class ShowTimedDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showTimedDialog()
        }

        private fun showTimedDialog() {
            // Ends after a random delay of less than 30 seconds
            val endMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Random.nextInt(30).toLong())
            val dialog = DialogFactory.createTcUnderPreparationDialog(context, endMillis)
            dialog.show()
        }
    }

    private class ShowAltTimedDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showAltTimedDialog()
        }

        private fun showAltTimedDialog() {
            // Ends after a random delay of less than 30 seconds
            val endMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Random.nextInt(30).toLong())
            val dialog = DialogFactory.createTcRuleDialog(context, endMillis)
            dialog.show()
        }
    }

    /**
     * Opens the nickname dialog from onDebouncedClick, so only clicks that DebouncedClickListener
     * lets through open it.
     */
    private class DialogClickListener(private val context: Context) : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            val dialog = DialogFactory.changeNicknameDialog(context)
            dialog.show()
        }
    }

    private class RequestCodeAction(private val activity: MainActivity, private val context: Context) : () -> Unit {

        override fun invoke() {
            requestCode()
        }

        private fun requestCode() {
            // Settings are closed before the 100001 dollars are credited.
            activity.closeSettings()

            GameManager.earnDollars(context, 100001)
        }
    }

    private class ResetAndRunAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showNoBrowserToast()
        }

        private fun showNoBrowserToast() {
           // The analytics event is logged before opening, so it is recorded even when no browser
           // can open the site.
           AnalyticsEvents.trackSettingsWebsiteClick(context)
           FenneTiaSdk.openWebsite(context, NoBrowserToastActionW(context))
        }
    }

    private class NoBrowserToastActionW(private val context: Context) : () -> Unit {

        override fun invoke() {
            showNoBrowserToast()
        }

        private fun showNoBrowserToast() {
            Toast.makeText(context, context.getString(R.string.fennetia_no_browser_hint), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Suspends until the dialog returns a result. Only POSITIVE opens the mission screen, and
     * nothing opens when no activity is available.
     */
    private suspend fun confirmDialog(fragment: SettingsFragment) {
        val dialog = DialogFactory.createCollaborationPushDialog(fragment.requireContext())
        val result = dialog.awaitResult()
        if (result == GameCenterDialog.ResultType.POSITIVE.value) {
            fragment.getActivityOf()?.openMissionFragment()
        }
    }

    /**
     * Gems are added before the sync, so the synced data includes them. When getActivityOf()
     * returns null, no sync runs and the function returns at once. Otherwise it suspends until the
     * sync job completes.
     */
    private suspend fun syncAccount(context: Context, fragment: SettingsFragment) {
        AccountUtils.addGems(context, 5000)
        fragment.getActivityOf()?.syncUserData(true)?.join()
    }

    private suspend fun showSpinCoinDialog(fragment: SettingsFragment) {
        val dialog = DialogFactory.createKenkenVideoDialog(fragment.requireContext(), "spin.coin.game")
        dialog.backgroundColor()

        Toast.makeText(fragment.requireContext(), "dialog dismissed", Toast.LENGTH_SHORT).show()
    }
}
