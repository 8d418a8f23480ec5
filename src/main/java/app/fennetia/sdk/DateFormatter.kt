package app.fennetia.sdk

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.text.HtmlCompat
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.ScaleTouchListener
import app.fennetia.sdk.results.MissionBean
import app.member.center.jp.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's shared helpers: date and number formats, sizes, click wiring, error reports, region
 * and debug gates, retries and the intents that leave the app. Where the tree already has the
 * operation (the ExtensionsKt functions, AnalyticsEvents, AccountUtils), the member hands on to it.
 */
object DateFormatter {
    /** Times the server sends as text, e.g. "2024-03-07 21:05:00". */
    private const val SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss"
    /** How a server time is shown, e.g. "2024/03/07 21:05". */
    private const val DISPLAY_PATTERN = "yyyy/MM/dd HH:mm"
    /** The day marker stored by the once-a-day flags, e.g. "2024-03-07". */
    private const val DAY_PATTERN = "yyyy-MM-dd"

    // region Sizes

    /** 16 dp at density 2.0 gives 32 px (the same rule as LinkManager.dpToPx). */
    fun dpToPx(context: Context, dp: Float): Float = app.iaa.LinkManager.dpToPx(dp, context)

    /** The e-mail settings: the e-mail status dialog (MainActivity.showAccountLogin). */
    fun showEmailSettings(context: Context) = (context as? MainActivity)?.showAccountLogin()

    fun toPx(context: Context, dp: Float): Float = dpToPx(context, dp)

    fun pxToDp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density

    fun screenWidthPx(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenWidthPx(context: Context): Int = screenWidthPx(context)

    fun screenWidth(context: Context): Int = screenWidthPx(context)

    fun getScreenWidth(context: Context): Int = screenWidthPx(context)

    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getScreenHeight(context: Context): Int = screenHeight(context)

    /** A device whose smallest side is 600 dp or more. */
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /** The text colour that reads on [background]: the primary text colour on light ones, white on dark ones. */
    fun resolveColor(context: Context, background: Int): Int =
        if (ColorUtils.calculateLuminance(background) > 0.5) ContextCompat.getColor(context, R.color.text_primary)
        else Color.WHITE

    // endregion

    // region Errors (all recorded through Any.logException)

    fun logException(e: Exception) = record(this, e)

    fun reportException(e: Exception) = record(this, e)

    fun reportError(e: Exception) = record(this, e)

    fun logError(e: Exception) = record(this, e)

    fun handleException(e: Exception) = record(this, e)

    fun logError(context: Context, e: Exception) = record(context, e)

    fun handleException(context: Context, e: Exception) = record(context, e)

    fun handleError(context: Context, e: Exception) = record(context, e)

    fun reportFailure(context: Context, e: Exception) = record(context, e)

    fun logWithContext(context: Context, e: Exception) = record(context, e)

    private fun record(source: Any, e: Exception) = source.logException(e)

    fun logEvent(context: Context?, event: String, bundle: Bundle = Bundle()) =
        AnalyticsEvents.logEvent(context, event, bundle)

    // endregion

    // region Dates and numbers

    fun formatDate(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    fun format(millis: Long, pattern: String): String = formatDate(millis, pattern)

    fun format(date: Date): String = SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date)

    /** A server time in the display form; text that is not a server time is shown as it came, null as "". */
    fun format(serverTime: String?): String = parseDate(serverTime)?.let { format(it) } ?: serverTime.orEmpty()

    fun formatDate(serverTime: String?): String = format(serverTime)

    fun formatEndTime(serverTime: String?): String = format(serverTime)

    /** Null for null, empty or unparseable text. */
    fun parseDate(serverTime: String?): Date? {
        if (serverTime.isNullOrBlank()) return null
        return try {
            SimpleDateFormat(SERVER_PATTERN, Locale.US).parse(serverTime.trim())
        } catch (e: ParseException) {
            null
        }
    }

    fun getTodayString(): String = formatDate(System.currentTimeMillis(), DAY_PATTERN)

    /** The typed number clamped into min..max; empty or non-numeric text gives min. */
    fun parseIntInRange(text: String?, min: Int, max: Int): Int =
        text?.trim()?.toLongOrNull()?.coerceIn(min.toLong(), max.toLong())?.toInt() ?: min

    fun parseAmount(text: String?, min: Int, max: Int): Int = parseIntInRange(text, min, max)

    /** True when [current] holds a mission whose id [old] lacks. */
    fun hasNewItems(old: List<MissionBean>?, current: List<MissionBean>): Boolean {
        val oldIds = old.orEmpty().map { it.missionId }.toSet()
        return current.any { it.missionId !in oldIds }
    }

    /**
     * HTML with its images loaded (HtmlImageGetter) and scaled to [width]; the images are fetched
     * off the main thread.
     */
    suspend fun format(context: Context, html: String, width: Int): Spanned = withContext(Dispatchers.IO) {
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT, HtmlImageGetter(context.resources, width), null)
    }

    // endregion

    // region Retry

    /** Runs [block] up to [times] times, until one run returns; the last failure is rethrown. */
    suspend fun <T> withRetry(times: Int, block: suspend () -> T): T {
        var attempt = 1
        while (true) {
            try {
                return block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (attempt >= times) throw e
                Log.d("DateFormatter", "attempt $attempt of $times failed: ${e.message}")
                attempt++
            }
        }
    }

    suspend fun <T> retry(times: Int, block: suspend () -> T): T = withRetry(times, block)

    // endregion

    // region Gates

    /** Debug builds and test runs set the system property app.debug=true; everything else runs as release. */
    fun isDebugMode(): Boolean = java.lang.Boolean.getBoolean("app.debug")

    fun isTestMode(): Boolean = AccountUtils.isCenterTestServer()

    /** The server regions are jp, us, test and tw; tw is the one without a check of its own. */
    fun isTaiwanServer(): Boolean =
        !AccountUtils.isJapanServer() && !AccountUtils.isCenterUSServer() && !AccountUtils.isCenterTestServer()

    /** Debug builds always get the center-enter test group. */
    fun shouldForceCenterEnter(): Boolean = isDebugMode()

    fun isAppInForeground(): Boolean {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    /** Exact alarms need the user's permission from Android 12 on. */
    fun isAlarmAllowed(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()

    /** One alarm per [requestCode]; scheduling again with the same code replaces it. */
    @SuppressLint("MissingPermission")
    fun scheduleAlarm(context: Context, triggerAtMillis: Long, intent: Intent, requestCode: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = alarmIntent(context, intent, requestCode)
        if (isAlarmAllowed(context)) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    fun cancelAlarm(context: Context, intent: Intent, requestCode: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(alarmIntent(context, intent, requestCode))
    }

    private fun alarmIntent(context: Context, intent: Intent, requestCode: Int): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    // endregion

    // region Input checks

    fun isValidEmail(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isValidEmailFormat(email: CharSequence?): Boolean = isValidEmail(email)

    /** Digits with optional +, spaces, dashes and brackets, at least ten digits long. */
    @Suppress("UNUSED_PARAMETER")
    fun isValidPhone(context: Context, phone: String?): Boolean =
        !phone.isNullOrBlank() && Patterns.PHONE.matcher(phone.trim()).matches() && phone.count { it.isDigit() } >= 10

    // endregion

    // region Clicks

    /** One click only (View.setClickListenerSafe): for buttons that close or submit. */
    fun setClickListenerSafe(view: View?, action: () -> Unit) {
        view?.setClickListenerSafe { action() }
    }

    /**
     * A button that stays usable (tabs, stars, filters, a close that may be refused while busy):
     * clicks within the debounce period of the last one are dropped, and the view scales on touch.
     */
    fun setClickAction(view: View?, action: () -> Unit) = setImageClickAction(view, LambdaDebouncedClickListener { action() })

    fun setSafeClickListener(view: View?, action: () -> Unit) = setClickAction(view, action)

    fun setScaleClickListener(view: View?, action: () -> Unit) = setClickAction(view, action)

    fun setOnClickAction(view: View?, action: () -> Unit) = setClickAction(view, action)

    fun setCloseClickListener(view: View?, action: () -> Unit) = setClickAction(view, action)

    fun setCloseClickAction(view: View?, action: () -> Unit) = setClickAction(view, action)

    @SuppressLint("ClickableViewAccessibility")
    fun setImageClickAction(view: View?, listener: View.OnClickListener) {
        view?.setOnClickListener(listener)
        view?.setOnTouchListener(ScaleTouchListener())
    }

    // endregion

    // region Leaving the app

    /** Opens [url] in another app; [onFail] runs when no app takes it. */
    fun retryPayment(context: Context, url: String, onFail: () -> Unit) {
        if (!startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))) onFail()
    }

    /** The store page of this app, in the store app or else on the web. */
    fun openAppStore(context: Context) {
        val id = context.packageName
        if (!startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))) {
            startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    fun openRatingStore(context: Context) = openAppStore(context)

    fun openReviewPage(context: Context) = openAppStore(context)

    fun openMailbox(context: Context) {
        startActivity(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL))
    }

    /** A mail to customer service for the server's country, its subject naming the user. */
    fun openContactPage(context: Context) = sendSupportMail(context, null)

    /** The contact mail with [bundle] written into its body. */
    fun open(context: Context, bundle: Bundle) = sendSupportMail(context, bundle.bundleToString())

    fun buildMailSubject(context: Context): String =
        "${context.applicationInfo.loadLabel(context.packageManager)} ID:${AccountUtils.getId(context)}"

    fun formatDate(context: Context): String = buildMailSubject(context)

    private fun sendSupportMail(context: Context, body: String?) {
        val address = AccountUtils.getCustomerServiceEmail(context, serverCountry())
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, buildMailSubject(context))
        if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body)
        startActivity(context, intent)
    }

    private fun serverCountry(): String = when {
        AccountUtils.isJapanServer() -> "jp"
        AccountUtils.isCenterUSServer() -> "us"
        AccountUtils.isCenterTestServer() -> "test"
        else -> "tw"
    }

    /** False when no app takes the intent. */
    private fun startActivity(context: Context, intent: Intent): Boolean {
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.d("DateFormatter", "no app for $intent")
            false
        }
    }

    // endregion

    // region Kenken talk on MainActivity's overlay

    /** The buttons of a talk: shown or not, and their labels. */
    data class DialogOptions(val showButtons: Boolean, val positive: String, val negative: String)

    /** The talk with [img]; a tap on the mask closes it and [onResult] gets null. */
    fun showTalkDialog(activity: MainActivity, text: String, img: Drawable?, onResult: (Boolean?) -> Unit) =
        showChoiceDialog(activity, text, img, DialogOptions(false, "", ""), onResult)

    /** The talk with two buttons: [onResult] gets true for the positive one, false for the negative one. */
    fun showChoiceDialog(activity: MainActivity, text: String, img: Drawable?, options: DialogOptions, onResult: (Boolean?) -> Unit) {
        val b = activity.mBinding
        fun answer(result: Boolean?) { dismissTalkDialog(activity); onResult(result) }
        listOf(b.fullScreenMask, b.toraTalkDialogContainer, b.toraImageViewContainer, b.toraTalkContent).forEach { it.visibility = View.VISIBLE }
        b.toraImageViewContainer.removeAllViews()
        b.toraImageViewContainer.addView(ImageView(activity).apply { setImageDrawable(img) })
        b.toraTalkContent.startWriting(text)
        b.uiButtonPositive.text = options.positive
        b.uiButtonNegative.text = options.negative
        b.uiButtonPositive.setOnClickListener { answer(true) }
        b.uiButtonNegative.setOnClickListener { answer(false) }
        listOf(b.uiButtonPositive, b.uiButtonNegative).forEach { it.visibility = if (options.showButtons) View.VISIBLE else View.GONE }
        b.fullScreenMask.setOnClickListener { if (!options.showButtons) answer(null) }
    }

    /** The names the tutorial, dialog and e-mail code use for the same talk. */
    fun showMessage(activity: MainActivity, text: String, img: Drawable?, onResult: (Boolean?) -> Unit = {}) =
        showTalkDialog(activity, text, img, onResult)

    fun showTalk(activity: MainActivity, text: String, img: Drawable?) = showTalkDialog(activity, text, img) {}

    fun showTutorialBalloon(activity: MainActivity, text: String, img: Drawable?) = showTalkDialog(activity, text, img) {}

    fun showDialogWithImage(activity: MainActivity, text: String, img: Drawable?) = showTalkDialog(activity, text, img) {}

    fun dismissTalkDialog(activity: MainActivity) {
        val b = activity.mBinding
        b.fullScreenMask.setOnClickListener(null)
        listOf(b.fullScreenMask, b.toraTalkDialogContainer, b.toraImageViewContainer, b.uiButtonPositive, b.uiButtonNegative)
            .forEach { it.visibility = View.GONE }
    }

    // endregion
}
