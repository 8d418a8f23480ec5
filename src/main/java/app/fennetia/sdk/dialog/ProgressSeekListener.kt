/*
 * Seek bar listener that sends the position to the activity as a volume fraction only when a touch
 * ends; the other two callbacks do nothing.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.widget.SeekBar
import app.fennetia.sdk.MainActivity

class ProgressSeekListener(
    private val context: Context,
) : SeekBar.OnSeekBarChangeListener {

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Throws ClassCastException if the context is not a MainActivity.
        val activity = context as MainActivity
        activity.setMusicVolume(seekBar?.let {
            // Progress 30 with max 100 gives 0.3f; a null seekBar passes null instead.
            it.progress.toFloat() / it.max
        })
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
}
