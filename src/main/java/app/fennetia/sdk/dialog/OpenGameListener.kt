/*
 * On each debounced click, launches the game with the given package name from the activity; no
 * dialog is involved.
 */
package app.fennetia.sdk.dialog

import android.app.Activity
import android.view.View
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.click.DebouncedClickListener

class OpenGameListener(val activity: Activity, val packageName: String) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        GameManager.launchGame(activity, packageName)
    }
}
