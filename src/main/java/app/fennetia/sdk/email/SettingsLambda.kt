/*
 * When invoked, closes the dialog with its animation, then asks DateFormatter to show the email
 * settings for the context.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.DateFormatter

/**
 * ダイアログを閉じてからメール設定を表示するラムダ。
 */
internal class SettingsLambda(
    private val dialog: EmailDialog,
    private val context: Context,
) : () -> Unit {
    override fun invoke() = dismissAndOpenSettings()

    private fun dismissAndOpenSettings() {
        dialog.dismissWithAnimation()
        DateFormatter.showEmailSettings(context)
    }
}
