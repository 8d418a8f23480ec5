/*
 * Keeps the typed amount, the shared progressRef and the seek bar in step. Each non-empty edit is
 * parsed with bounds 0 and maxValue into progressRef. The field is rewritten when its text differs
 * from that value, and the seek bar follows only once the two match.
 */
package app.fennetia.sdk.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import app.fennetia.sdk.DateFormatter
import app.res.AppResourceIds
import kotlin.jvm.internal.Ref

internal class ProgressInputTextWatcher(
    private val maxValue: Int,
    private val progressRef: Ref.IntRef,
    private val view: View
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
        // An empty field leaves progressRef and the seek bar untouched, so the user can clear the
        // field before typing.
        if (editable.toString() == "") {
            return
        }
        val maxVal = maxValue
        // With no positive maximum there is no range to parse into, so edits are ignored.
        if (maxVal <= 0) {
            return
        }
        val amountInput = view.findViewById<EditText>(AppResourceIds.uiNumberET)
        progressRef.element = DateFormatter.parseIntInRange(amountInput?.getText().toString(), 0, maxVal)
        // Rewrite the input when the clamped value differs from what was typed
        if (progressRef.element.toString() != (view.findViewById<EditText>(AppResourceIds.uiNumberET))?.getText().toString()) {
            val input = view.findViewById<EditText>(AppResourceIds.uiNumberET)
            input?.apply {
                setText(progressRef.element.toString())
                setSelection(getText().toString().length)
            }
        } else {
            // Setting progress here is programmatic, so a seek bar listener receives fromUser
            // false for this change.
            view.findViewById<SeekBar>(AppResourceIds.uiProgressSB).progress = progressRef.element
        }
    }
}
