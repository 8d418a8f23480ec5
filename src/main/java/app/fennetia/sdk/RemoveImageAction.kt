package app.fennetia.sdk

import android.widget.ImageView

import kotlin.jvm.internal.Ref

/** Removes an image view from the [MainActivity] root and decrements [imgCount]. */
internal class RemoveImageAction(
    private val mainActivity: MainActivity,
    private val view: ImageView,
    private val imgCount: Ref.IntRef
) : () -> Unit {

    /**
     * Each call decrements once, so invoke it only once per view, or the count drifts.
     */
    override fun invoke() {
        mainActivity.mBinding.root.removeView(view)
        imgCount.element--
    }
}
