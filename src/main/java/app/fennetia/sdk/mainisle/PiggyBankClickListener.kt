/*
 * Handles debounced taps on the piggy-bank image. When the account has a piggy bank, it shows
 * loading and runs the dialog flow in the fragment's lifecycle scope. It then clears loading and
 * redraws the view.
 */
package app.fennetia.sdk.mainisle

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.DebouncedClickListener
import kotlinx.coroutines.launch

/** 首頁金錢豬點擊 Listener */
internal class PiggyBankClickListener(
    private val imageView: ImageView,
    private val fragment: MainIsleFragment
) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        val context = imageView.context
        // When no bank is stored, the tap does nothing, not even the loading indicator.
        AccountUtils.getPiggyBank(context)?.let { bank ->
            fragment.setLoading(true)
            // The view is refreshed once the dialog flow ends, with the bank it stored.
            fragment.lifecycleScope.launch {
                piggyBankUpdate(imageView, bank, fragment)
                fragment.setLoading(false)
                fragment.updatePiggyBankView()
            }
        }
    }
}
