/*
 * Passes each click from ResettableClickListener, together with its reset function, to a lambda.
 */
package app.fennetia.sdk

import android.view.View

class LambdaOneClickListener(private val callback: (View?, () -> Unit) -> Unit) : app.fennetia.sdk.click.ResettableClickListener() {
  override fun onOneClick(v: View?, reset: () -> Unit) {
    callback(v, reset)
  }
}
