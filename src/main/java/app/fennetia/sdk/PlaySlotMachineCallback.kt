/*
 * Handles the result of a slot machine spin and passes it back to the slot machine screen.
 */
package app.fennetia.sdk

import android.content.Context
import android.util.Log
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.android_wheel.SlotMachineActivity
import app.fennetia.sdk.results.PlaySlotMachineResult

internal class PlaySlotMachineCallback(
    private val context : Context
) : (PlaySlotMachineResult) -> Unit {
    override fun invoke(result: PlaySlotMachineResult) {
        // The context must be a SlotMachineActivity; each branch casts it.
        if (result.status == "SUCCESS"){
            Log.d("SlotMachine","get rewards success")
            AnalyticsEvents.trackSlotMachinePlaySuccess(context)
            // The giveaways center status is stored before onSpinResult runs, so the activity sees
            // the updated value.
            AccountUtils.setGiveawaysCenterStatus(context, result.giveawaysCenterStatus)
            (context as SlotMachineActivity).onSpinResult(result)
        } else {
            (context as SlotMachineActivity).onSpinError()
        }
    }
}
