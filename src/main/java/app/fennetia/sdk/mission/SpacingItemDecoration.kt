/*
 * Adds a fixed gap of spacing pixels below every list item, including the last, and no offset on
 * any other side.
 */
package app.fennetia.sdk.mission

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private var spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
        outRect.left = 0
        outRect.right = 0
        outRect.top = 0
    }
}
