/*
 * Handles the email form's submit button. It trims the entered address and runs three checks, each
 * of which shows an error and stops. If all pass, it records a "yes" result, then either submits a
 * new address, reopens verification for the stored one, or resends the verification email, always
 * using the form's own action.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import kotlinx.coroutines.launch

/**
 * メール登録フォームの送信ボタンのアクション。
 */
internal class EmailFormAction(
    private val dialog: EmailDialog,
    private val emailLoginManager: EmailLoginManager,
    private val context: Context,
    private val subscriptionType: SubscriptionType,
    private val action: EmailAction,
) : () -> Unit {

    override fun invoke() = submitEmailForm()

    private fun submitEmailForm() {
        val email = dialog.inputText.trim()

        if (!DateFormatter.isValidEmailFormat(email)) {
            emailLoginManager.showInvalidEmailError(context)
            return
        }

        if (email.contains("+")) {
            emailLoginManager.showPlusSignError(context)
            return
        }

        if (!EmailLoginManager.isDocomoAllowed(context) && EmailLoginManager.isDocomoEmail(email)) {
            emailLoginManager.showDocomoNotSupported(context)
            return
        }

        AnalyticsEvents.trackEmailFormResult(context, subscriptionType, "yes")

        val existingEmail = AccountUtils.getEmailAddress2(context)

        // The comparison is exact and case-sensitive. An address that differs from the stored one,
        // including when nothing is stored, gets a full submit.
        if (email != existingEmail) {
            dialog.dismissWithAnimation()
            emailLoginManager.submitEmail(context, email, action)
        } else {
            if (AccountUtils.isSubscribedOrConnecting(context)) {
                // 認証待ちなので認証メールの画面を出す
                dialog.dismissWithAnimation()
                emailLoginManager.showEmailVerificationDialog(context, email, action)
            } else {
                // 未認証なので再送
                dialog.scope.launch {
                    // The dialog stays open behind the progress indicator until the resend result
                    // arrives. A null response or any non-SUCCESS status shows the error toast and
                    // leaves the dialog open for another try.
                    dialog.showProgress()
                    val response = emailLoginManager.resendVerificationEmail(context)
                    dialog.hideProgress()
                    if (response?.status == "SUCCESS") {
                        // 認証メールの前にダイアログ消す
                        dialog.dismissWithAnimation()
                        // その後、認証画面
                        emailLoginManager.showEmailVerificationDialog(context, email, action)
                    } else {
                        emailLoginManager.showErrorToast(context)
                    }
                }
            }
        }
    }
}
