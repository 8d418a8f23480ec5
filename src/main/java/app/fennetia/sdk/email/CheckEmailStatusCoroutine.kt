/*
 * Fetches the email status from the server and stores the returned status and address through
 * AccountUtils only when the result status is SUCCESS.
 */
package app.fennetia.sdk.email

import android.content.Context
import android.util.Log
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.CheckEmailStatusResult

internal suspend fun getEmailStatusFromServer(context: Context): CheckEmailStatusResult? {
    return try {
        val res: CheckEmailStatusResult = CheckEmailStatusControl.checkEmailStatus(context)
        Log.d(EmailLoginManager.TAG, "getEmailStatusFromServer, result = $res")

        if (res.status == "SUCCESS") {
            AccountUtils.setEmailStatus(context, res.emailStatus)
            AccountUtils.setEmailAddress(context, res.emailAddress)
        }
        res
    } catch (e: Exception) {
        DateFormatter.logException(Exception(EmailLoginManager.TAG + " checkEmailStatus. " + e.message))
        null
    }
}
