/*
 * Opens external content from the given activity through view, send and store-page intents. Each
 * method builds an intent from the url string; the link-opening ones either rewrite the url first
 * or retry with a second intent when the first one fails.
 */
package app.iaa

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.MailTo
import android.net.Uri
import android.os.Build

object IntentLauncher {
    fun openFacebook(presentingActivity: Activity, url: String) {
        var facebookUrl = url
        try {
            // Reads the installed app's version code, narrowed to Int on P and later. If the
            // package is missing, NameNotFoundException sends control to the catch branch, which
            // applies the same rewrite as an old version.
            val versionCode = presentingActivity.packageManager.getPackageInfo("com.facebook.katana", 0).let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.longVersionCode.toInt()
                } else {
                    @Suppress("DEPRECATION")
                    it.versionCode
                }
            }

            // Older Facebook apps cannot open these links, so fall back to web urls
            if (versionCode < 3002850) {
                if (facebookUrl.startsWith("fb://page")) {
                    // Everything after the first 10 characters is taken as the page id and
                    // appended to the web base address.
                    val id = facebookUrl.substring(10)
                    facebookUrl = "https://www.facebook.com/$id"
                } else if (facebookUrl.startsWith("fb://facewebmodal")) {
                    facebookUrl = facebookUrl.substring(25)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            if (facebookUrl.startsWith("fb://page")) {
                val id = facebookUrl.substring(10)
                facebookUrl = "https://www.facebook.com/$id"
            } else if (facebookUrl.startsWith("fb://facewebmodal")) {
                facebookUrl = facebookUrl.substring(25)
            }
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(facebookUrl)
        // A failure to start the activity, such as no app handling the url, is swallowed, so the
        // caller sees no error.
        try {
            presentingActivity.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    fun openPlayStore(presentingActivity: Activity, url: String) {
        try {
            // The package is the text after the first id= (up to any later id=). A url without id=
            // makes data[1] throw, and the catch then opens the raw url.
            val data = url.split("id=".toRegex()).toTypedArray()
            val appName = data[1]
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://play.google.com/store/apps/details?id=$appName")
            presentingActivity.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            presentingActivity.startActivity(intent)
        }
    }

    fun openUrlOrPlayStore(presentingActivity: Activity, url: String) {
        try {
            // Tries the raw url first and builds a store details url from its id= part only when
            // starting the first intent throws. Errors in that fallback reach the caller.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            presentingActivity.startActivity(intent)
        } catch (e: Exception) {
            val data = url.split("id=".toRegex()).toTypedArray()
            val appName = data[1]
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://play.google.com/store/apps/details?id=$appName")
            presentingActivity.startActivity(intent)
        }
    }

    fun openUrl(presentingActivity: Activity, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        presentingActivity.startActivity(intent)
    }

    fun sendEmail(presentingActivity: Activity, url: String) {
        // MailTo.parse rejects a url whose scheme is not mailto. Its whole recipient text becomes
        // the single entry of EXTRA_EMAIL.
        val mailto = MailTo.parse(url)
        val mailer = Intent(Intent.ACTION_SEND)
        mailer.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailto.to))
        mailer.setType("message/rfc822")
        presentingActivity.startActivity(mailer)
    }
}
