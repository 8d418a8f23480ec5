package app.fennetia.sdk

import android.view.View

object ViewClickUtils {
    /** Clicks within the debounce period of the last one are dropped (LambdaDebouncedClickListener). */
    fun onDebouncedSingleClick(view: View?, action: () -> Unit) {
        view?.setOnClickListener(LambdaDebouncedClickListener { action() })
    }
}
