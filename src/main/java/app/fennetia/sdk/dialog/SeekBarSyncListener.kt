package app.fennetia.sdk.dialog

import android.animation.ObjectAnimator
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import app.fennetia.sdk.TutorialController
import app.member.center.jp.R
import kotlin.jvm.internal.Ref

/**
 * The Ref holders share progress and both animators with whoever built this listener, so changes
 * made here are visible to them.
 */
class SeekBarSyncListener(private val hideView: ImageView?, private val hideAnimator: Ref.ObjectRef<ObjectAnimator?>, private val animateOnRelease: Boolean, private val showAnimator: Ref.ObjectRef<ObjectAnimator?>, private val amountValue: Int, private val showView: ImageView?, private val progress: Ref.IntRef, private val dialogView: View) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
        // Only react when the change came from the user dragging the thumb.
        if (fromUser) {
            progress.element = value
            dialogView.findViewById<EditText>(R.id.uiGems)?.setText(progress.element.toString())
            // Keep the cursor at the end of the number.
            dialogView.findViewById<EditText>(R.id.uiGems)?.setSelection(
                dialogView.findViewById<EditText>(R.id.uiGems)?.text.toString().length
            )
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Hide the hint view and stop its animation once dragging starts.
        if (hideView != null) {
            hideView.visibility = View.GONE
        }
        // If no animator is stored yet, there is nothing to cancel.
        hideAnimator.element?.cancel()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Show and start the pulse animation once, after a drag, when enabled
        // and amountValue is positive.
        if (animateOnRelease && showAnimator.element == null && amountValue > 0) {
            if (showView != null) {
                showView.visibility = View.VISIBLE
            }
            // Once set, showAnimator is never cleared here, so later drags never restart the
            // pulse.
            showAnimator.element = TutorialController.createBounceAnimator(showView)
            showAnimator.element?.start()
        }
    }
}
