/*
 * On a click, dismisses the dialog and then passes the fixed amount 100001 to
 * GameManager.earnDollars; the clicked View is ignored.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import app.fennetia.sdk.GameManager

/** ダイアログを閉じ、[GameManager.earnDollars] に 100001 を渡すリスナ。 */
internal class OpenSettingsListener(
    private val dialog: GameCenterDialog,
    private val context: Context
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismissWithAnimation()
        GameManager.earnDollars(context, 100001)
    }
}
