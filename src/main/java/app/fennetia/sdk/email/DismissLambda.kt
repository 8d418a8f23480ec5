/*
 * Wraps the dialog's animated dismissal as a no-argument function.
 */
package app.fennetia.sdk.email

/**
 * ダイアログを閉じるだけのラムダ。
 */
internal class DismissLambda(private val dialog: EmailDialog) : () -> Unit {
    override fun invoke() = dialog.dismissWithAnimation()
}
