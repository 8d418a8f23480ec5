/*
 * Logs an ApiResult's status and marks the Firebase instance id as sent only when the status
 * equals "SUCCESS". invoke lets the object be passed wherever a Kotlin function is expected.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.ApiResult

class TokenSyncCallback(val context: Context) : Function1<ApiResult, Unit> {
    fun onResult(result: ApiResult) {
        GameManager.logDebug("sendFirebaseInstanceIdToServer: " + result.status)
        if (result.status == "SUCCESS") {
            AccountUtils.instance.setSentFirebaseInstanceId(context, true)
        }
    }

    override fun invoke(p1: ApiResult) {
        onResult(p1)
    }
}
