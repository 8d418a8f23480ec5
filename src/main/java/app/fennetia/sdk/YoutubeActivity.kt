/*
 * Shows the YouTube stream dialog, built from two intent extras. After that dialog has been
 * dismissed, it brings MainActivity forward each time this activity resumes. The dismiss listener
 * sets a flag that onResume reads.
 */
package app.fennetia.sdk

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import app.fennetia.sdk.dialog.DialogFactory

/** Shows the YouTube stream dialog and opens [MainActivity] on resume once it has been dismissed. */
class YoutubeActivity : androidx.appcompat.app.AppCompatActivity() {

    /**
     * Once set, this stays true, so every later resume relaunches MainActivity.
     */
    private var dismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val youtubeUrl = intent.getStringExtra("youtube_stream_url")
        val iaaUrl = intent.getStringExtra("stream_iaa_url")

        val dialog = DialogFactory.createYoutubeIaaDialog(this, youtubeUrl, iaaUrl)
        dialog.setOnDismissListener { di -> onDialogDismiss(di) }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        if (dismissed) {
            val intent = Intent(this, MainActivity::class.java)
            // REORDER_TO_FRONT brings an existing MainActivity in the task forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
    }

    private fun onDialogDismiss(di: DialogInterface) {
        dismissed = true
    }
}
