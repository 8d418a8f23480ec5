/*
 * Reacts to the subscribe button through the onAllowedClick hook of OneShotClickListener. It
 * dismisses the current dialog, records an email_subscribe choice with the value 1, and opens the
 * email form with action SUBSCRIBE and type NORMAL.
 */
package app.fennetia.sdk.email

import android.content.Context
import android.view.View
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.OneShotClickListener

/**
 * 購読ボタン用のクリックリスナー。メール登録フォームを SUBSCRIBE で開く。
 */
internal class SubscribeClickListener(
    private val dialog: EmailDialog,
    private val context: Context,
    private val emailLoginManager: EmailLoginManager,
) : OneShotClickListener() {
    override fun onAllowedClick(view: View) {
        dialog.dismissWithAnimation()
        AnalyticsEvents.trackChooseEmailAction(context, "email_subscribe", 1)
        emailLoginManager.showEmailFormDialog(context, EmailAction.SUBSCRIBE, SubscriptionType.NORMAL)
    }
}
