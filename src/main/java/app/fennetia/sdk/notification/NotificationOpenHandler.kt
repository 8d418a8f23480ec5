/*
 * Reads a JSON object from the result passed to a(), and uses its "type" field to choose which
 * activity to start. "open_game" tries to open the named package, and falls back to the main
 * activity's building page if that fails. "open_youtube" starts the video activity with two URLs
 * from the JSON. Any other type opens the main activity and passes the type along as an extra.
 */
package app.fennetia.sdk.notification

import android.content.Context
import android.content.Intent
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.YoutubeActivity
import app.fennetia.sdk.logDebug
import com.onesignal.b3
import com.onesignal.q1
import com.onesignal.z1
import org.json.JSONObject

class NotificationOpenHandler(private val context: Context) : b3.i0 {

    override fun a(result: z1?) {
        val notification: q1? = result?.d()
        val notificationAsJson: JSONObject? = notification?.S()
        logDebug("result.notification.toJSONObject(): $notificationAsJson")
        val additionalData: JSONObject? = result?.d()?.d()
        val pushType: String? = additionalData?.optString("type")
        if (pushType == "open_game") {
            val packageName = additionalData?.optString("package_name")
            val result = packageName?.let {
                GameManager.tryOpenGame(context, it)
            } ?: false
            if (!result) {
                val intent = Intent(context, MainActivity::class.java).apply {
                    // NEW_TASK is needed to start an activity from a non-activity context, and
                    // REORDER_TO_FRONT brings an existing instance forward.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }
                intent.putExtra("onesignal_push_type", MainActivity.Page.BUILDING.pageName)
                context.startActivity(intent)
            }
        } else if (pushType == "open_youtube") {
            val intent = Intent(context, YoutubeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("youtube_stream_url", additionalData?.optString("youtube_stream_url"))
            intent.putExtra("stream_iaa_url", additionalData?.optString("stream_iaa_url"))
            context.startActivity(intent)
        } else {
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            // This is null when no JSON object was found; optString returns an empty string when
            // the key is absent.
            intent.putExtra("onesignal_push_type", pushType)
            context.startActivity(intent)
        }
    }

}
