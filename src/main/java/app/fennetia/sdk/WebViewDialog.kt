/*
 * Shows a web page inside a rounded dialog. The WebView comes from a custom layout, and one button
 * dismisses the dialog.
 */
package app.fennetia.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import app.member.center.jp.R
import app.res.AppResourceIds
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView

internal object WebViewDialog {
    @SuppressLint("SetJavaScriptEnabled")
    fun showUrlDialog(context: Context, url: String) {
        val dialog = MaterialDialog(context).cornerRadius(12f)
        dialog.customView(R.layout.fennetia_dialog_webview)

        dialog.positiveButton {
            dialog.dismiss()
        }
        dialog.show()

        // The WebView is found through an id from AppResourceIds, and the page loads only after
        // the dialog is shown.
        with(dialog.getCustomView().findViewById<WebView>(AppResourceIds.dialogWebView)) {
            settings.apply {
                // With caching off, each opening fetches the page again; JavaScript is turned on
                // for the page.
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
            }

            loadUrl(url)
        }
    }
}
