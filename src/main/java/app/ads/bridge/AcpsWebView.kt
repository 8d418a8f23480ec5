/*
 * WebView that hosts the ad page and calls its JavaScript functions by loading javascript: URLs on
 * the UI thread of the Activity it was created with. sendAction holds back a single action in
 * mPendingAction until mJavascriptReady is true, and flushPending replays it. performAction,
 * reactOnDialog and pushIaaInfo always call the page at once. The constructor turns on JavaScript,
 * disables caching and exposes a WebMessageBridge with its own AcpsManager to the page as
 * "commonLib".
 */
package app.ads.bridge

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * The context must be an Activity: the runOnUiThread calls and initSettings cast it and throw
 * otherwise.
 */
class AcpsWebView(context: Context) : WebView(context) {
    var mJavascriptReady: Boolean = false
    var mHasPendingEvent: Boolean = false
    var mPendingAction: JSONObject = JSONObject()

    init {
        initSettings()
    }

    /**
     * The key is quoted as a JS string, while list and extra are inserted as JSON text, with null
     * written as null. Before the page is ready only the latest action is kept, because each call
     * overwrites the three pending fields.
     */
    fun sendAction(key: String, list: JSONArray?, extra: JSONObject?) {
        if (mJavascriptReady) {
            (this.context as Activity).runOnUiThread {
                try {
                    this@AcpsWebView.loadUrl("javascript:checkPerformActionIfNeedByTrigger(${JSONObject.quote(key)}, $list, $extra)")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            mHasPendingEvent = true
            mPendingAction.put("key", key)
            mPendingAction.put("installedApps", list)
            mPendingAction.put("extra", extra)
        }
    }

    fun performAction(key: String, info: JSONObject) {
        (this.context as Activity).runOnUiThread {
            try {
                this@AcpsWebView.loadUrl("javascript:didPerformActionByTrigger(${JSONObject.quote(key)}, $info)")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Blanks the page before the WebView is torn down.
     */
    override fun destroy() {
        loadUrl("about:blank")
        super.destroy()
    }

    fun reactOnDialog(key: String, info: JSONObject, cta: String) {
        (this.context as Activity).runOnUiThread {
            try {
                this@AcpsWebView.loadUrl("javascript:didReactOnDialogActionByTrigger(${JSONObject.quote(key)}, $info, ${JSONObject.quote(cta)})")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears the flag, replays the stored action through sendAction, then starts a fresh pending
     * object.
     */
    fun flushPending() {
        if (mHasPendingEvent) {
            mHasPendingEvent = false
            val key = mPendingAction.optString("key")
            val list = mPendingAction.optJSONArray("installedApps")
            val extra = mPendingAction.optJSONObject("extra")
            sendAction(key, list, extra)
            mPendingAction = JSONObject()
        }
    }

    @SuppressLint("NewApi")
    fun initSettings() {

        clearHistory()
        clearCache(true)
        val webSettings = settings
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.mediaPlaybackRequiresUserGesture = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is on only when the app is built debuggable.
            setWebContentsDebuggingEnabled(0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        }
        webViewClient = PageFinishedClient()
        val activity = context as Activity
        val manager = AcpsManager()
        addJavascriptInterface(WebMessageBridge(activity, manager), "commonLib")
    }

    fun loadPage(url: String) {
        loadUrl(url)
    }

    /**
     * info goes into the script unquoted, so it must already be a JavaScript expression such as
     * JSON text.
     */
    fun pushIaaInfo(info: String) {
        (this.context as Activity).runOnUiThread {
            try {
                loadUrl("javascript:updateIAAInfo($info)")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal class PageFinishedClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            Log.d("ann_de", "onPageFinished:$url")
        }
    }

}
