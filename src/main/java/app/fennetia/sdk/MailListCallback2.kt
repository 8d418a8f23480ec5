/*
 * Handles a fetched mail list. On "SUCCESS" it stores the list, notifies listeners and then runs
 * the optional completion action.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.MailBean

internal class MailListCallback2(
    private val context : Context,
    private val onDone: (() -> Unit)?
    ): (String?, ArrayList<MailBean>) -> Unit {
    override fun invoke(status: String?, mailList: ArrayList<MailBean>) {
        // A null or non-success status changes nothing, and onDone is not called.
        if (status == "SUCCESS") {
            AccountUtils.setMailList(context,  mailList)
            for (listener in GameManager.listeners) {
                listener.onMailListUpdated(mailList)
            }
            if(onDone!=null) {
                onDone.invoke()
            }
        }
    }
}
