/*
 * Each debounced click builds a new mission multiplier dialog for multi and shows it, so every
 * click creates a separate dialog instance.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import app.fennetia.sdk.click.DebouncedClickListener

class ShowRateDialogListener(
    private val context: Context,
    private val multi: Float
) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        val dialog = DialogFactory.createMissionMultiplierDialog(
            context,
            multi
        )
        dialog.show()
    }
}
