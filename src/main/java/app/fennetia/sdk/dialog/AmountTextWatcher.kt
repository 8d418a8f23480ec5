package app.fennetia.sdk.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import app.fennetia.sdk.DateFormatter
import app.member.center.jp.R
import kotlin.jvm.internal.Ref

// Keeps the amount EditText and the amount SeekBar in sync: typed values are
// clamped to 0..maxAmount and mirrored onto the SeekBar.
class AmountTextWatcher(private val maxAmount: Int, private val amount: Ref.IntRef, private val dialogView: View) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        // Nothing to parse while the field is empty.
        if (editable.toString() == "") {
            return
        }
        // A non-positive cap means there is nothing to clamp against.
        if (maxAmount <= 0) {
            return
        }
        // Parse and clamp the typed number into 0..maxAmount.
        amount.element = DateFormatter.parseAmount(
            dialogView.findViewById<EditText>(R.id.uiGems)?.text.toString(),
            0,
            maxAmount
        )
        // When the clamped amount differs from what the field shows, rewrite the
        // field with the clamped value and move the cursor to its end.
        if (amount.element.toString() != dialogView.findViewById<EditText>(R.id.uiGems)?.text.toString()) {
            dialogView.findViewById<EditText>(R.id.uiGems)?.setText(amount.element.toString())
            // setText puts the cursor at the start; moving it to the end lets typing continue
            // after the last digit.
            dialogView.findViewById<EditText>(R.id.uiGems)?.setSelection(
                dialogView.findViewById<EditText>(R.id.uiGems)?.text.toString().length
            )
        } else {
            // The field already shows the clamped amount; mirror it onto the SeekBar.
            val seekBar = dialogView.findViewById<SeekBar>(R.id.uiSeekBar)
            // A programmatic progress change reports fromUser as false, so a listener that checks
            // fromUser will not write it back into the field.
            seekBar.progress = amount.element
        }
    }

    /**
     * Required by TextWatcher; all the work happens after the edit has been applied.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Required by TextWatcher; nothing is done while the text is changing.
     */
    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }
}
