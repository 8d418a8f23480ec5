/*
 * Sends one POST to play the slot machine and hands the parsed PlaySlotMachineResult to an
 * optional callback on the main thread. The request runs in a GlobalScope coroutine, so it is not
 * tied to any screen lifecycle, and the returned Job is the only handle for cancelling it.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.results.PlaySlotMachineResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.POST

object PlaySlotMachineControl {

    fun getResult(context: Context,
                         callback: ((PlaySlotMachineResult) -> Unit)?
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                val result = service.playSlotMachine()
                callback?.invoke(result)
            }
            catch (e: Exception) {
                // Any exception is reported and replaced with an empty result whose status is
                // FAILED. This includes a throw from the callback and cancellation of the Job.
                // Callers therefore learn of failure through status rather than an exception.
                DateFormatter.reportException(Exception("PlaySlotMachineControl. getResult. ${e.message}"))
                val result = PlaySlotMachineResult()
                result.status = "FAILED"
                callback?.invoke(result)
            }
        }
    }

    private interface Service {
        @POST("giveaways_center/play_slot_machine")
        suspend fun playSlotMachine(): PlaySlotMachineResult
    }
}
