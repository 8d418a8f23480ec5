/*
 * Acts as a singleton facade: it forwards page launches to IaaManager, relays events to a single
 * AcpsWebView listener, and reports device details such as the country code and Android ID.
 * Builder.launch writes the url, test mode and tags into ConfigProvider before it picks a launch
 * path. Mode 2 registers the listener through setListener, and every dispatch method drops its
 * call silently until that happens. LinkWebClient lets callers hook page events and hands certain
 * external URL schemes to IntentLauncher.
 */
package app.iaa

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ads.bridge.AcpsWebView
import app.ads.bridge.ConfigLoader
import app.ads.bridge.FirstRunTracker
import app.ads.bridge.IaaLauncher
import app.iaa.manager.IaaManager
import app.referrer.fetch.RegisterManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

object LinkManager {
  /**
   * Each dispatch method does nothing while listener is null.
   */
  @JvmStatic fun dispatchEvent(event: String, payload: JSONArray?, callback: JSONObject?) { listener?.sendAction(event, payload, callback) }
  /**
   * Multiplies by the screen density, so 8dp at density 2.0 gives 16px.
   */
  @JvmStatic fun dpToPx(dp: Float, context: Context): Float { val density = context.resources.displayMetrics.density; return dp * density }
  @JvmStatic fun dispatchInfo(event: String, payload: JSONObject) { listener?.performAction(event, payload) }
  @JvmStatic fun dispatchInfoWithCta(event: String, payload: JSONObject, cta: String) { listener?.reactOnDialog(event, payload, cta) }
  // Order: configured override, network/SIM country, time zone mapping, default locale
  @JvmStatic fun getCountryCode(context: Context): String {
    val cfg = ConfigProvider
    return cfg.getCountryOverride()?.lowercase(Locale.ENGLISH) ?: run {
      val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
      if (tm != null) {
        // On CDMA phones the network country is skipped, so only the SIM country is tried.
        if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
          val net = tm.networkCountryIso
          // A null or empty value falls through to the next source.
          if (net != null && net.length > 0) return net.lowercase(Locale.ENGLISH)
        }
        val sim = tm.simCountryIso
        if (sim != null && sim.length > 0) return sim.lowercase(Locale.ENGLISH)
      }
      // Looks up the default time zone id in the configured map; with no entry it uses the default
      // locale's country, which can itself be empty.
      val pref = TimeZone.getDefault().id?.let { cfg.getTimeZoneMap()[it] }?.lowercase(Locale.ENGLISH) ?: Locale.getDefault().country.lowercase(Locale.ENGLISH)
      pref
    }
  }
  @JvmStatic fun launchPage(activity: Activity, mode: Boolean, bootstrap: JSONObject?, client: LinkWebClient?) { IaaManager.requestIaa(activity, mode, bootstrap, client) }
  @JvmStatic fun launchPageWithCode(activity: Activity, code: Int, client: LinkWebClient?) { IaaManager.requestIaaById(activity, code, client) }
  private var androidId: String = ""
  /**
   * The result is cached only when non-empty, because a null lookup becomes an empty string and
   * the lookup is repeated on the next call.
   */
  @JvmStatic fun getAndroidId(context: Context): String { if (androidId.isEmpty()) androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""; return androidId }
  @JvmStatic fun openMarket(context: Context, pkg: String?) {
    // A null or empty pkg falls back to this app's own package.
    val packageName = if (pkg != null && pkg.isNotEmpty()) pkg else context.packageName
    try {
      val market = String.format("market://details?id=%s", packageName)
      context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(market)))
    } catch (e: ActivityNotFoundException) {
      val web = String.format("https://play.google.com/store/apps/details?id=%s", packageName)
      val i = Intent(Intent.ACTION_VIEW, Uri.parse(web))
      if (i.resolveActivity(context.packageManager) != null) context.startActivity(i)
    }
  }
  @JvmStatic fun prepare(context: Context, client: LinkWebClient?, anim: Boolean) { IaaManager.showIaa(context, client, anim) }
  @JvmStatic fun dispatchJson(data: JSONObject) { listener?.pushIaaInfo(data.toString()) }

  private var listener: AcpsWebView? = null
  fun isEnabled(): Boolean = enabled
  fun getListener(): AcpsWebView? = listener
  var infoCallback: InfoCallback? = null
  var linkWebClient: LinkWebClient? = null
  private var enabled: Boolean = false

  interface InfoCallback { fun onInfo(payload: JSONObject?) }
  interface LinkCallbacks { fun onOpened(); fun onClosed() }

  open class LinkWebClient : WebViewClient() {
    open fun onEvent(result: AdResult?) { }

    open fun onPageStart(url: String) { }

    open fun onError(url: String?, error: String?) { }

    open fun handleUrl(activity: Activity, view: WebView?, url: String?): Boolean {
      if (url == null) return false
      if (url.contains("fb://")) { IntentLauncher.openFacebook(activity, url); return true }
      if (url.contains("://play.google.com/store/apps/details?id=")) { IntentLauncher.openUrlOrPlayStore(activity, url); return true }
      if (url.contains("market://")) { IntentLauncher.openPlayStore(activity, url); return true }
      if (url.contains("http://line.naver.jp")) { IntentLauncher.openUrl(activity, url); return true }
      if (url.startsWith("mailto:")) { IntentLauncher.sendEmail(activity, url); return true }
      return false
    }

    companion object
  }

  class Builder {
    private var url: String? = null
    private var useAcp: Boolean = true
    private var acpsUrl: String = ""
    private var testing: Boolean = false
    private var wrapper: Boolean = true
    // Mode 2 is the one that builds the web bridge view (AcpsWebView) before the mode-1 steps.
    private var cpMode: Int? = 2
    private var callbacks: LinkCallbacks? = null
    private var tags: ArrayList<String> = ArrayList()
    /**
     * Config values are written before either path runs, so both paths see the same url, test mode
     * and tags.
     */
    fun launch(activity: Activity) {
      val cfg = ConfigProvider
      cfg.setUrl(url)
      cfg.setTestMode(testing)
      cfg.setTags(tags)
      // cpMode values other than 1 or 2 write config but launch nothing.
      when (cpMode) {
        1 -> IaaLauncher.launch(activity, wrapper, useAcp, callbacks)
        2 -> {
          // If any step throws, the mode-1 launch runs instead, and steps already done, such as
          // the listener assignment, are not undone.
          try {
            LinkManager.setListener(IaaLauncher.createView(activity, acpsUrl))
            FirstRunTracker.recordFirstRun(activity)
            RegisterManager.registerIfNeeded(activity)
            val opts = ConfigLoader.LaunchOptions(wrapper, useAcp, callbacks)
            ConfigLoader.load(activity, opts)
          } catch (ignored: Exception) {
            IaaLauncher.launch(activity, wrapper, useAcp, callbacks)
          }
        }
      }
    }
  }

  /**
   * Replaces any earlier listener, and passing null turns every dispatch method into a no-op.
   */
  fun setListener(view: AcpsWebView?) { listener = view }
}
