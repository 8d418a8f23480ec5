/*
 * Shows the page from IaaParameters inside a Dialog sized from the screen. The width is 90% of the
 * screen, the content height follows 16:9, and a header is added on top. show() first dismisses
 * any earlier dialog, then builds the window, configures the FocusableWebView, applies title,
 * header and close-button colours, and loads the URL. With fewIaa the dialog appears at once;
 * otherwise it waits for the first finished page. Every link the page navigates to goes through
 * DialogWebViewClient, which hands it to the request's callback or to a new LinkWebClient.
 */
package com.synelix.commonlib.iaa.html

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

import app.iaa.LinkManager
import app.iaa.LinkManager.LinkWebClient
import app.common.iaa.R
import app.iaa.manager.DialogIaa
import app.iaa.manager.DialogIaa.ShowRequest
import app.iaa.manager.IaaUtils

class HtmlIaaDialog internal constructor(private val params: IaaParameters) : DialogIaa() {

    /**
     * Blanks the page before dismissing so the web content stops. Does nothing if the dialog or
     * the button is missing.
     */
    private fun setupCloseButton(view: FocusableWebView) {
        val alertDialog = dialog ?: return
        val closeButton = alertDialog.findViewById<TextView>(R.id.close_button) ?: return

        closeButton.setOnClickListener {
            view.loadBlank()
            dismissSafely()
        }

        // Color.parseColor throws IllegalArgumentException for text it cannot parse; a null colour
        // keeps the layout's own colour.
        if (params.closeButtonColor != null) {
            closeButton.setTextColor(Color.parseColor(params.closeButtonColor))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(view: FocusableWebView) {
        view.settings.javaScriptEnabled = true
        view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        view.settings.domStorageEnabled = true
        view.settings.loadWithOverviewMode = true
        view.settings.useWideViewPort = true
        view.settings.setSupportZoom(true)
        view.settings.builtInZoomControls = true
        view.settings.displayZoomControls = false
        view.settings.defaultTextEncodingName = "UTF-8"
        view.settings.domStorageEnabled = true
        view.settings.databaseEnabled = true
        view.webChromeClient = WebChromeClient()

        // Remote WebView debugging is turned on only for debuggable builds on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (view.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        ) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    private fun applyHeaderBackground() {
        val alertDialog = dialog ?: return
        val header = alertDialog.findViewById<RelativeLayout>(R.id.header_layout) ?: return
        if (params.headerBgColor != null) {
            header.setBackgroundColor(Color.parseColor(params.headerBgColor))
        }
    }

    private fun applyTitle() {
        val alertDialog = dialog ?: return
        val title = alertDialog.findViewById<TextView>(R.id.title_text) ?: return
        title.text = params.title
        if (params.headerTextColor != null) {
            title.setTextColor(Color.parseColor(params.headerTextColor))
        }
    }

    /**
     * Shows the dialog at once, without waiting for the page to finish. If the activity is no
     * longer alive, it returns before loading anything.
     */
    private fun loadWithDialog(
        view: FocusableWebView,
        activity: Activity,
        options: ShowRequest,
        url: String
    ) {
        if (!IaaUtils.isActivityAlive(activity)) return

        view.dialog = dialog
        view.loadUrl(url)
        val webClient: WebViewClient = object : DialogWebViewClient(activity, options) {
            override fun onPageFinished(webView: WebView, url: String) {
                // Do not show the dialog upon loading
            }
        }
        view.webViewClient = webClient

        try {
            // Any exception from the callback or from show() is printed and swallowed, so the
            // caller never sees it.
            options.callback?.onPageStart(url)
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the dialog hidden until the first page finishes. Later page finishes from in-page
     * navigation are ignored through initialLoadPending.
     */
    private fun loadWithoutDialog(
        view: FocusableWebView,
        activity: Activity,
        options: ShowRequest,
        url: String
    ) {
        view.dialog = dialog
        view.loadUrl(url)
        val webClient: WebViewClient = object : DialogWebViewClient(activity, options) {
            override fun onPageFinished(webView: WebView, url: String) {
                // If the activity ended while the page was loading, the dialog is never shown.
                if (!IaaUtils.isActivityAlive(activity)) return

                if (!view.initialLoadPending) return

                view.initialLoadPending = false
                try {
                    options.callback?.onPageStart(url)
                    dialog?.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        view.webViewClient = webClient
    }

    /**
     * An inner class, so it can dismiss the enclosing dialog; the subclasses override only
     * onPageFinished.
     */
    private open inner class DialogWebViewClient(
        private val activity: Activity,
        private val options: ShowRequest
    ) : WebViewClient() {
        private fun handleUrl(
            activity: Activity,
            linkWebClient: LinkWebClient?,
            view: WebView,
            url: String
        ): Boolean {
            return if (linkWebClient != null) {
                linkWebClient.handleUrl(activity, view, url)
            } else {
                // Close the dialog before a store link is opened
                if (url.startsWith("market://")) {
                    this@HtmlIaaDialog.dismissSafely()
                }
                (LinkWebClient()).handleUrl(activity, view, url)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(activity, options.callback, view, url)
        }

        /**
         * The request-based overload, used from API 24, goes through the same handleUrl path as
         * the string-based one.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()
            return handleUrl(activity, options.callback, view, url)
        }
    }

    override fun show(context: Context, options: ShowRequest) {
        dismissSafely()

        val size = getDialogSize(context)
        val width = size.x
        val height = size.y
        // A zero size, which comes from a missing window manager, aborts before any dialog is
        // created; the earlier dialog has already been dismissed.
        if (width == 0 || height == 0) {
            return
        }

        // Throws ClassCastException if the context is not an Activity.
        val activity = context as Activity
        val alertDialog = Dialog(activity)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(R.layout.dialog_html_iaa)
        // The dialog is stored before the window check, so dismissSafely can still reach it after
        // an early return.
        dialog = alertDialog
        val window = alertDialog.window
        if (window == null) {
            Log.e( TAG, "alertDialog window is null")
            return
        }
        // Adjust-resize shrinks the window when the keyboard opens instead of letting it cover
        // page fields, and the keyboard starts hidden.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(width, height)

        // If the layout has no web view, the dialog is stored but never shown.
        val view = alertDialog.findViewById<FocusableWebView>(R.id.web_view) ?: return

        configureWebView(view)
        applyTitle()
        applyHeaderBackground()
        setupCloseButton(view)
        // Cancelling the dialog also blanks the page, like the close button does.
        alertDialog.setOnCancelListener { view.loadBlank() }

        // fewIaa chooses an immediate show; otherwise the show is delayed until the page has
        // loaded.
        if (options.fewIaa) {
            loadWithDialog(view, activity, options, params.url)
        } else {
            loadWithoutDialog(view, activity, options, params.url)
        }
    }

    companion object {
        private const val TAG = "HTMLIaa"

        /**
         * For example, on a 2340x1080 landscape screen with a 63 px status bar, a 22 px margin and
         * a 132 px header: the width is 2106, and the height 2106*1.777778+132 is over maxHeight
         * 995. So the height becomes 995 and the width becomes (995-132)/1.777778 = 485. It
         * returns (0, 0) when there is no window manager.
         */
        private fun getDialogSize(context: Context): Point {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE)
            val manager = windowManager as? WindowManager
            if (manager == null) {
                Log.e(TAG, "context windowManager is null")
                return Point(0, 0)
            }

            val display = manager.defaultDisplay

            val point = Point()
            display.getSize(point)

            val statusBarHeightId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            var statusBarHeight = 0
            if (statusBarHeightId > 0) {
                statusBarHeight = context.resources.getDimensionPixelSize(statusBarHeightId)
            }

            val screenEdgeMargin = 8
            val margin = LinkManager.dpToPx(screenEdgeMargin.toFloat(), context).toInt()
            val headerHeight = context.resources.getDimensionPixelSize(R.dimen.iaa_header_height)
            val maxHeight = point.y - statusBarHeight - margin

            // 1.777778 is the 16:9 aspect ratio of the web content
            var width: Int = 90 * point.x / 100
            var height = (width * 1.777778f).toInt() + headerHeight

            if (height > maxHeight) {
                height = maxHeight
                width = ((height - headerHeight) / 1.777778f).toInt()
            }
            return Point(width, height)
        }
    }
}
