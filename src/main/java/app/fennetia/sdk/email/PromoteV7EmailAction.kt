/*
 * Handles the Variant 7 email send button. It cancels any current tutorial step and trims the
 * input. It stops with an error message on an empty field, a bad format, a plus sign, or a docomo
 * address that is not allowed. Only then does it record "yes" and either submit a new address,
 * open verification for the stored one, or resend its verification email, each with action BOTH.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.tutorial.TutorialManager
import kotlinx.coroutines.launch

/**
 * Variant 7 のメール送信ボタンのアクション。
 *
 * 空欄は不正な形式として扱う。
 */
internal class PromoteV7EmailAction(
    private val dialog: EmailDialog,
    private val emailLoginManager: EmailLoginManager,
    private val context: Context,
    private val source: EmailSource,
) : () -> Unit {

    override fun invoke() = submitEmailV7()

    private fun submitEmailV7() {
        TutorialManager.getCurrentStep()?.cancel()
        val email = dialog.inputText.trim()
        // Unlike Variant 6, an empty field shows the same invalid-email error as a bad format
        // instead of reopening the form.
        if (email.isEmpty()) {
            emailLoginManager.showInvalidEmailError(context)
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

        AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V7, "yes")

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
                    // The dialog is dismissed only on SUCCESS; otherwise it stays open once the
                    // progress indicator hides.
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
