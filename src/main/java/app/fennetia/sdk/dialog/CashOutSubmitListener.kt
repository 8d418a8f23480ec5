package app.fennetia.sdk.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.results.CashOutHistoryBean
import app.member.center.jp.R

class CashOutSubmitListener(private val bean: CashOutHistoryBean?, private val spinner: Spinner, private val fullNameInput: EditText, private val needsPhone: Boolean, private val phoneInput: EditText, private val emailInput: EditText, private val zipInput: EditText, private val addressInput: EditText, private val errorView: TextView, private val formContainer: LinearLayout, private val scrollView: ScrollView, private val context: Context, private val dialog: GameCenterDialog) : DebouncedClickListener() {
    /**
     * Validates the cash-out form (full name, phone when required, email, zip,
     * address) and then either submits a new cash-out request or updates an
     * existing one's shipping info, depending on whether a bean was given
     * (null = new cash-out).
     */
    // region overridden methods
    override fun onDebouncedClick(view: View) {
        // A new request needs a spinner item whose id is not 0, which counts as no choice. An edit
        // of an existing bean skips this check.
        if ((bean != null) || spinner.selectedItemId != 0L) {
            // a bean or a selected item is present
        } else {
            // Every failed check shows the same errorView and stops. Nothing in this listener
            // hides it again.
            errorView.visibility = View.VISIBLE
            return
        }
        if (fullNameInput.text.isEmpty()) {
            errorView.visibility = View.VISIBLE
            return
        }
        // The phone is only required when needsPhone is set; otherwise the phone is sent even when
        // empty.
        if (this.needsPhone) {
            if (phoneInput.text.isEmpty()) {
                errorView.visibility = View.VISIBLE
                return
            }
        }
        // isEmpty only rejects zero-length text, so whitespace counts as filled.
        if (emailInput.text.isEmpty()) {
            errorView.visibility = View.VISIBLE
            return
        }
        if (zipInput.text.isEmpty()) {
            errorView.visibility = View.VISIBLE
            return
        }
        if (addressInput.text.isEmpty()) {
            errorView.visibility = View.VISIBLE
            return
        }
        // formContainer is shown and scrollView hidden while the request runs; both callbacks swap
        // them back on failure.
        formContainer.visibility = View.VISIBLE
        scrollView.visibility = View.GONE
        if (bean == null) {
            // new cash-out request
            val selectedItem = spinner.selectedItem
            // Each spinner item must print as a plain integer, which becomes the amount sent to
            // cashOut. Other text throws NumberFormatException.
            val intValue = selectedItem.toString().toInt()
            val name = fullNameInput.text.toString()
            val streetAddress = addressInput.text.toString()
            val phone = phoneInput.text.toString()
            val zip = zipInput.text.toString()
            val mail = emailInput.text.toString()
            val context = context
            FenneTiaSdk.cashOut(context, intValue, name, streetAddress, phone, zip, mail, SubmitCashOutCallback(dialog, context, formContainer, scrollView))
        } else {
            // update of an existing cash-out
            val context = context
            // The existing request is identified by bean.id. The bean itself stays unchanged until
            // the server reports success.
            val id = bean.id
            val name = fullNameInput.text.toString()
            val streetAddress = addressInput.text.toString()
            val phone = phoneInput.text.toString()
            val zip = zipInput.text.toString()
            val mail = emailInput.text.toString()
            FenneTiaSdk.modifyCashOutShippingAddress(context, id, name, streetAddress, phone, zip, mail, UpdateCashOutCallback(bean, fullNameInput, addressInput, phoneInput, zipInput, emailInput, dialog, context, formContainer, scrollView))
        }
    }
    // endregion
    /**
     * Result of submitting a new cash-out: on success, shows the cash-out history
     * dialog once this dialog is dismissed; on failure, shows an `R.string.oops`
     * toast and restores the form.
     */
    class SubmitCashOutCallback(private val dialog: GameCenterDialog, private val context: Context, private val formContainer: LinearLayout, private val scrollView: ScrollView) : Function1<Boolean, Unit> {
        // region overridden methods
        override fun invoke(succeeded: Boolean) {
            if (succeeded) {
                // The listener is installed before dismiss() so that the history dialog opens only
                // after this dialog is gone.
                dialog.setOnDismissListener { showOrderIdDialog(context, it) }
                dialog.dismiss()
                (context as? app.fennetia.sdk.MainActivity)?.onCashOutCompleted()
            } else if (!succeeded) {
                Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
                // Restores the form so the user can correct it and submit again.
                formContainer.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
            }
        }
        // endregion
        private fun showOrderIdDialog(context: Context, it: DialogInterface): Unit {
            DialogFactory.createCashOutHistoryDialog(context).show()
        }
    }
    /**
     * Result of updating an existing cash-out's shipping info: on success, copies
     * the form's values into the bean and shows the success dialog once this
     * dialog is dismissed; on failure, shows an `R.string.oops` toast and restores
     * the form.
     */
    class UpdateCashOutCallback(private val bean: CashOutHistoryBean, private val fullNameInput: EditText, private val addressInput: EditText, private val phoneInput: EditText, private val zipInput: EditText, private val emailInput: EditText, private val dialog: GameCenterDialog, private val context: Context, private val formContainer: LinearLayout, private val scrollView: ScrollView) : Function1<Boolean, Unit> {
        // region overridden methods
        override fun invoke(succeeded: Boolean) {
            if (succeeded) {
                // The bean changes only after success, so a failed update leaves its old values
                // intact.
                bean.fullName = fullNameInput.text.toString()
                bean.streetAddress = addressInput.text.toString()
                bean.phone = phoneInput.text.toString()
                bean.zip = zipInput.text.toString()
                bean.mail = emailInput.text.toString()
                // Set before dismiss() so the success dialog follows this dismissal.
                dialog.setOnDismissListener { showInfoSavedDialog(context, it) }
                dialog.dismiss()
            } else if (!succeeded) {
                Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
                formContainer.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
            }
        }
        // endregion
        private fun showInfoSavedDialog(context: Context, it: DialogInterface): Unit {
            DialogFactory.createCashOutSuccessDialog(context).show()
        }
    }
}
