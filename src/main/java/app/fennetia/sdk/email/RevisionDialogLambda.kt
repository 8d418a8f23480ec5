/*
 * Handles the "no" answer on the email confirmation. It records the choice and closes the
 * confirmation dialog, then builds a new email form from the same email and action, marked REVISE,
 * and shows it.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents

/**
 * 確認で「no」を選んだときに、メール登録フォームを REVISE で開き直すアクション。
 */
internal class RevisionDialogLambda(
    private val context: Context,
    private val dialog: EmailDialog,
    private val emailLoginManager: EmailLoginManager,
    private val email: String,
    private val action: EmailAction,
) : () -> Unit {
    override fun invoke() = showRevisionDialog()

    private fun showRevisionDialog() {
        AnalyticsEvents.trackConfirmEmailDialogShow(context, "no")
        dialog.dismissWithAnimation()
        emailLoginManager.buildEmailFormDialog(context, email, action, SubscriptionType.REVISE).show()
    }
}
