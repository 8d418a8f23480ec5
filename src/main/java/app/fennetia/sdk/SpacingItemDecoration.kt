/*
 * Gives every RecyclerView item the same spacing on all four sides, so adjacent items end up two
 * spacings apart.
 */
package app.fennetia.sdk

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

public class SpacingItemDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.set(spacing, spacing, spacing, spacing)
    }

}
