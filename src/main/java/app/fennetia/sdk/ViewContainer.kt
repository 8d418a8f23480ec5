/*
 * Bundles one set of views: two containers, two text views, a progress bar and a nullable arrow
 * container.
 */
package app.fennetia.sdk

import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

data class ViewContainer(
    val buildingContainer: ViewGroup,
    val windowContainer: ViewGroup,
    val windowGain: TextView,
    val windowTextView: TextView,
    val windowProcess: ProgressBar,
    val windowArrowContainer: ViewGroup?,
)
