/*
 * Runs a collect-all-rewards request in the dialog's coroutine scope, with the progress indicator
 * shown around the call, and closes the dialog only on success.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.widget.Toast
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.results.CollectAllRewardsResult
import app.member.center.jp.R
import kotlinx.coroutines.launch

internal class CollectAllRewardsAction(private val dialog: GameCenterDialog, private val context: Context) : () -> Unit {
    override fun invoke() {
        dialog.scope.launch {
            dialog.showProgress()
            val result: CollectAllRewardsResult? = GameManager.collectAllRewards(context)
            dialog.hideProgress()
            // A null result or any status other than SUCCESS shows a short toast and leaves the
            // dialog open.
            if (result?.status == "SUCCESS") {
                dialog.dismissWithAnimation()
            } else {
                Toast.makeText(context, R.string.oops, 0).show()
            }
        }
    }
}
