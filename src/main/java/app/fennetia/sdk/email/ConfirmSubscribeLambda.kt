/*
 * Handles the "yes" answer on the email confirmation. It records the choice at once, then
 * subscribes the email inside the dialog's coroutine scope while a progress indicator shows, and
 * routes the response to one of three outcomes.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents
import kotlinx.coroutines.launch

/**
 * 確認で「yes」を選んだときのアクション。
 *
 * メールを購読登録し、SUCCESS / FAILED / その他の 3 通りに分岐する。
 */
internal class ConfirmSubscribeLambda(
    private val context: Context,
    private val dialog: EmailDialog,
    private val emailLoginManager: EmailLoginManager,
    private val email: String,
    private val action: EmailAction,
) : () -> Unit {
    override fun invoke() = confirmSubscription()

    private fun confirmSubscription() {
        // This is tracked before the request, so "yes" is recorded even if the subscription later
        // fails.
        AnalyticsEvents.trackConfirmEmailDialogShow(context, "yes")

        dialog.scope.launch {
            dialog.showProgress()
            val response = emailLoginManager.subscribeEmailInBackground(context, email, action)
            dialog.hideProgress()
            // A null response falls into the else branch and shows the generic error toast, as
            // does any status other than FAILED or SUCCESS; in both cases the dialog stays open.
            when (response?.status) {
                "FAILED" -> emailLoginManager.handleSubscribeFailure(context, response.failedReason)
                "SUCCESS" -> {
                    // 認証メールの前にダイアログ消す
                    dialog.dismissWithAnimation()
                    // その後、認証画面
                    emailLoginManager.showEmailVerificationDialog(context, email, action)
                }
                else -> emailLoginManager.showErrorToast(context)
            }
        }
    }
}
