/*
 * Handles the status of a mail status update. Any status other than "SUCCESS", null included,
 * shows a toast.
 */
package app.fennetia.sdk

import android.content.Context
import android.widget.Toast
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R

internal class ShowErrorToastCallback(
    private val context : Context,
    private val mailId : Int,
    private val mailStatus : Int
) : (String?) -> Unit {
    override fun invoke(status: String?) {
        if (status != "SUCCESS") {
            Toast.makeText(
                context,
                R.string.oops,
                Toast.LENGTH_SHORT
            ).show()
            // In that case mailStatus is written for mailId in local storage.
            AccountUtils.setMailStatus2(context, mailId, mailStatus)
        }
    }
}
