package app.fennetia.sdk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * View and intent helpers of the friends, settings and share screens. Clicks, sizes and links go
 * through the one implementation in DateFormatter.
 */
object UiUtils {
    fun setOnClickAction(view: View?, action: () -> Unit) = DateFormatter.setClickAction(view, action)

    fun setTabClickAction(view: View?, action: () -> Unit) = DateFormatter.setClickAction(view, action)

    fun setClickAction(view: View?, action: () -> Unit) = DateFormatter.setClickAction(view, action)

    fun dpToPx(context: Context, dp: Float): Float = DateFormatter.dpToPx(context, dp)

    /** Opens [url]; [onFail] runs when no app (browser) takes it. */
    fun openUrl(context: Context, url: String, onFail: () -> Unit) = DateFormatter.retryPayment(context, url, onFail)

    /** The contact-us mail, through the app chooser the mail intent brings up. */
    fun showSheet(context: Context) = DateFormatter.openContactPage(context)

    /** Throws ActivityNotFoundException when the Twitter app is not installed. */
    fun shareImageByTwitter(context: Context, message: String?, uri: Uri?) =
        shareImage(context, "com.twitter.android", message, uri)

    /** Throws ActivityNotFoundException when the Facebook app is not installed. */
    fun shareImageByFacebook(context: Context, message: String?, uri: Uri?) =
        shareImage(context, "com.facebook.katana", message, uri)

    private fun shareImage(context: Context, packageName: String, message: String?, uri: Uri?) {
        val intent = Intent(Intent.ACTION_SEND).setPackage(packageName)
        if (uri != null) {
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        message?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        context.startActivity(intent)
    }
}
