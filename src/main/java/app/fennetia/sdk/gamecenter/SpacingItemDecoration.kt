package app.fennetia.sdk.gamecenter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * spacing is in pixels.
 */
class SpacingItemDecoration(private var spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only bottom spacing between items
        outRect.top = 0 // No top spacing
        // Every item gets bottom spacing, the last one included.
        outRect.bottom = spacing
        outRect.left = 0 // No left spacing
        outRect.right = 0 // No right spacing
    }
}
