/*
 * Click wiring under this name, using DateFormatter's debounced, scaling click action.
 */
package app.fennetia.sdk

import android.view.View

object ClickUtils {
    fun setOnClickAction(view: View?, action: () -> Unit) = DateFormatter.setClickAction(view, action)
}
