package app.fennetia.sdk

import android.view.View

/**
 * Passes debounced clicks to a lambda.
 */
class LambdaDebouncedClickListener(private val callback: (View) -> Unit) : app.fennetia.sdk.click.DebouncedClickListener() {
  override fun onDebouncedClick(v: View) {
    callback(v)
  }
}
