/*
 * Passes only the first click to onOneClick, along with a callback that calls reset so clicks are
 * accepted again.
 */
package app.fennetia.sdk.click

import android.view.View

abstract class ResettableClickListener : View.OnClickListener {
    private var mClickable: Boolean = true

    override fun onClick(view: View?) {
        if (mClickable) {
            mClickable = false
            onOneClick(view, ::reset)
        }
    }

    fun reset() {
        mClickable = true
    }

    abstract fun onOneClick(view: View?, onReset: () -> Unit)
}
