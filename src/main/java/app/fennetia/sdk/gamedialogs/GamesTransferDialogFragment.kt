/*
 * Shows a dialog about moving progress to a separate game, and lets a coroutine wait until it
 * closes. The fragment builds a TransferDialog and registers it with AccountUtils to get
 * transfer-state changes. It refreshes the dialog's UI on resume. On dismissal it unregisters the
 * dialog and resumes a suspended awaitDismissal caller. The dialog sets its image, title
 * visibility, HTML body text and button label from two inputs: the current state, and whether
 * package "spin.coin.game" is installed at version 1004036 or newer.
 */
package app.fennetia.sdk.gamedialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.fromHtml
import app.fennetia.sdk.isPackageVersionAtLeast
import app.member.center.jp.R
import app.ui.binding.GamesTransferBinding
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class GamesTransferDialogFragment : DialogFragment() {

    /**
     * Holds a single continuation, so a second awaitDismissal call replaces the stored one.
     */
    private var continuation: CancellableContinuation<in Unit>? = null

    private fun setContinuation(value: CancellableContinuation<in Unit>) {
        continuation = value
    }

    private fun getTransferDialog(): TransferDialog? = dialog as? TransferDialog

    // Suspends until the dialog has been dismissed.
    suspend fun awaitDismissal() = suspendCancellableCoroutine<Unit> { cs ->
        setContinuation(cs)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = TransferDialog(requireContext())
        // Pairs with the removal in onDismiss, so state changes reach the dialog between creation
        // and dismissal.
        AccountUtils.addListener(dialog)
        return dialog
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The cast holds because onCreateDialog always creates a TransferDialog.
        AccountUtils.removeListener(dialog as TransferDialog)
        continuation?.resume(Unit)
    }

    override fun onResume() {
        // Refreshes on resume so the text and button pick up a game that was installed or updated
        // while the user was away.
        getTransferDialog()?.updateUi()
        super.onResume()
    }

    class TransferDialog(context: Context) : GameCenterDialog(context),
        AccountUtils.AccountListener {
        /**
         * Read once at construction; after that it changes only through
         * onWebGamesTransferStateChange.
         */
        private var state = GamesTransferState.fromCode(AccountUtils.getWebGamesTransferState(context))
        private val textBuilder = GamesTransferTexts()
        private val binding = GamesTransferBinding.inflate(layoutInflater, null, false)
        override var dialogView: View = binding.root

        init {
            binding.content.movementMethod = LinkMovementMethod.getInstance()
            binding.dismissButton.setOnClickListener(object : OneShotClickListener() {
                override fun onAllowedClick(view: View) {
                    dismissWithAnimation()
                }
            })
            binding.transferButton.setOnClickListener {
                onTransferClick(it)
            }
            updateUi()
        }

        private fun onTransferClick(view: View) {
            // Only NEEDS_TRANSFER launches the game, with a transfer_signal extra and a referrer
            // carrying the account token; any other state just closes the dialog.
            if (state == GamesTransferState.NEEDS_TRANSFER){
                val context = view.context
                val pushData = mapOf("transfer_signal" to "1")
                GameManager.launchGame(context, "spin.coin.game", pushData,"&referrer=utm_medium%3DInAppAd_Games_TransferGame%26utm_campaign%3D" + AccountUtils.getToken2(context), minVersionCode = 1004036)
            }else{
                dismissWithAnimation()
            }
        }

        private val isGameInstalled: Boolean
            get() = context.isPackageVersionAtLeast(
                "spin.coin.game",
                1004036
            )

        override fun onWebGamesTransferStateChange(state: Int) {
            this.state = GamesTransferState.fromCode(state)
            updateUi()
        }

        /**
         * hasHt defaults to the live install check, which is evaluated again on each call.
         */
        fun updateUi(hasHt: Boolean = isGameInstalled) {
            Log.d("GamesTransferDialog", "updateUI, state=$state, hasHt=$hasHt")
            binding.image.setImageResource(
                when(state) {
                    GamesTransferState.NEEDS_TRANSFER -> R.drawable.img_warning
                    else -> R.drawable.ic_good
                }
            )
            binding.title.visibility = if (state == GamesTransferState.NEEDS_TRANSFER) View.VISIBLE else View.GONE
            val contentText = textBuilder.contentText(
                context,
                state,
                hasHt,
                DateFormatter.formatDate(context)
            )
            // The body is HTML, and the LinkMovementMethod set in init makes its links clickable.
            binding.content.setText(contentText.fromHtml())
            val buttonText = textBuilder.buttonLabel(context, state, hasHt)
            binding.transferButton.setText(buttonText.fromHtml())
        }
    }
}
