package app.fennetia.sdk

import android.view.View

/**
 * Passes allowed clicks to a lambda.
 */
class LambdaClickListener(private val callback: (View) -> Unit) : app.fennetia.sdk.click.OneShotClickListener() {
  override fun onAllowedClick(v: View) {
    callback(v)
  }
}
