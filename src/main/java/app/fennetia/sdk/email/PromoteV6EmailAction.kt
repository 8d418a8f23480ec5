/*
 * Handles the Variant 6 email send button. It first cancels any current tutorial step. An empty
 * field is not an error here: it records "yes" and reopens the full email form as a PROMOTE
 * subscription with action BOTH. A non-empty address goes through the same format, plus sign and
 * docomo checks as the regular form and is tracked as "yes". It is then submitted, sent to
 * verification, or has its verification email resent, always with action BOTH.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.tutorial.TutorialManager
import kotlinx.coroutines.launch

/**
 * Variant 6 のメール送信ボタンのアクション。
 *
 * 空欄のときはフォームを PROMOTE で開き直す。
 */
internal class PromoteV6EmailAction(
    private val dialog: EmailDialog,
    private val context: Context,
    private val source: EmailSource,
    private val emailLoginManager: EmailLoginManager,
) : () -> Unit {

    override fun invoke() = submitEmail()

    private fun submitEmail() {
        // The tutorial step is cancelled first, so this happens even when validation below fails.
        TutorialManager.getCurrentStep()?.cancel()
        val email = dialog.inputText.trim()
        // The text was trimmed, so whitespace-only input such as "  " becomes "" and lands here.
        if (email.isEmpty()) {
            dialog.dismissWithAnimation()
            AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V6, "yes")
            emailLoginManager.showEmailFormDialog(context, EmailAction.BOTH, SubscriptionType.PROMOTE)
            return
        }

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

        // Tracking happens only after every check passes, so rejected input records nothing for
        // this variant.
        AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V6, "yes")

        val existingEmail = AccountUtils.getEmailAddress2(context)

        if (email != existingEmail) {
            dialog.dismissWithAnimation()
            emailLoginManager.submitEmail(context, email, EmailAction.BOTH)
        } else {
            if (AccountUtils.isSubscribedOrConnecting(context)) {
                // 認証待ちなので認証メールの画面を出す
                dialog.dismissWithAnimation()
                emailLoginManager.showEmailVerificationDialog(context, email, EmailAction.BOTH)
            } else {
                // 未認証なので再送
                dialog.scope.launch {
                    dialog.showProgress()
                    // A null response or any non-SUCCESS status shows the error toast and keeps
                    // the dialog open for another try.
                    val response = emailLoginManager.resendVerificationEmail(context)
                    dialog.hideProgress()
                    if (response?.status == "SUCCESS") {
                        // 認証メールの前にダイアログ消す
                        dialog.dismissWithAnimation()
                        // その後、認証画面
                        emailLoginManager.showEmailVerificationDialog(context, email, EmailAction.BOTH)
                    } else {
                        emailLoginManager.showErrorToast(context)
                    }
                }
            }
        }
    }
}
