/*
 * Mirrors user drags of the seek bar into progressRef and the amount field. While the thumb is
 * held it hides hideView and stops its animator, and on release it may show showView with a bounce
 * animator. The animators live in Ref holders passed in, so they persist across touches.
 */
package app.fennetia.sdk.dialog

import android.animation.ObjectAnimator
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import app.fennetia.sdk.TutorialController
import app.res.AppResourceIds
import kotlin.jvm.internal.Ref

internal class ProgressSeekBarListener(
    private val hideView: ImageView?,
    private val hideAnimatorRef: Ref.ObjectRef<ObjectAnimator?>,
    private val canShow: Boolean,
    private val showAnimatorRef: Ref.ObjectRef<ObjectAnimator?>,
    private val showView: ImageView?,
    private val progressRef: Ref.IntRef,
    private val view: View
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Programmatic changes arrive with fromUser false and are ignored, so progress set from
        // the text field does not rewrite the text.
        if (fromUser) {
            progressRef.element = progress
            val input = view.findViewById<EditText>(AppResourceIds.uiNumberET)
            input?.apply {
                setText(progressRef.element.toString())
                setSelection(getText().toString().length)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        hideView?.apply {
            visibility = View.GONE
        }
        hideAnimatorRef.element?.cancel()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // While showAnimatorRef holds an animator, later releases skip this, and canShow false
        // disables it entirely.
        if (canShow && showAnimatorRef.element == null) {
            showView?.apply {
                visibility = View.VISIBLE
            }
            showAnimatorRef.element = TutorialController.createBounceAnimator(showView)
            showAnimatorRef.element?.start()
        }
    }
}
