/*
 * Marks the result positive and builds a referrer whose campaign value is the account token. It
 * then opens a store listing and finally dismisses the dialog.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils

class StoreRedirectAction(private val dialog: GameCenterDialog, private val context: Context) : () -> Unit {
    private fun openStoreAndDismiss(): Unit {
        dialog.setResultPositive()
        val referrer = "&referrer=utm_medium%3DInAppAd_Games_HtBuildingComparison%26utm_campaign%3D${AccountUtils.getToken(context)}"
        // storeListing comes from getRemoteString by key, with the result of
        // GameManager.getReferrerParam passed as its third argument.
        GameManager.openStoreListing(context, "spin.coin.game", referrer = referrer, storeListing = AccountUtils.getRemoteString(context, "ht_building_comparison_dialog_store_listing", GameManager.getReferrerParam(context, "spin.coin.game")))
        dialog.dismissWithAnimation()
    }

    override fun invoke(): Unit = openStoreAndDismiss()
}
