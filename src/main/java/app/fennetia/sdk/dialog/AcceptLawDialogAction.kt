/*
 * Closes the dialog and records in default preferences that the law dialog has been shown;
 * invoking the object runs the same steps as acceptLawAndDismiss.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import androidx.core.content.edit
import app.fennetia.sdk.getDefaultPreferences

/**
 * ダイアログを閉じ、LawDialog 表示済みフラグを保存するアクション。
 */
internal class AcceptLawDialogAction(
    private val dialog: GameCenterDialog,
    private val context: Context
) : () -> Unit {
    fun acceptLawAndDismiss() {
        dialog.dismissWithAnimation()
        // The edit extension applies the change asynchronously by default, so the flag is written
        // after the dismiss animation has started.
        context.getDefaultPreferences().edit {
            putBoolean("HasShownLawDialog", true)
        }
    }
    override fun invoke() {
        acceptLawAndDismiss()
    }
}
