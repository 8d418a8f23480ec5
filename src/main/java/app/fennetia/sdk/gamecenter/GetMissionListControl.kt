package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.ExceptionLogger
import app.fennetia.sdk.results.GetMissionListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetMissionListControl {

    /**
     * Each constant's value is sent as call_source_log, so the numbers are what the server
     * receives; keep them stable when reordering or adding places.
     */
    enum class Place(val value: Int) {
        ON_RESUME(0),
        ENTER_MISSION_PAGE(1),
        BUILDING_COMPLETED(2),
        POWER_RECOVER(3)
    }

    private interface Service {
        @POST("giveaways_center/get_mission_list")
        @FormUrlEncoded
        suspend fun getResultAsync(
            @Field("call_source_log") call_source_log: Int
        ): GetMissionListResult
    }

    fun getResult(
        context: Context,
        place: Place,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onResult: ((GetMissionListResult) -> Unit)? = null
    ): Job {
        // All callbacks run on the main thread, so they may touch UI; the suspend Retrofit call
        // suspends instead of blocking it.
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()

                val cko = CookieHttpClient(context)
                val retro = cko.getRetrofit()

                val service = retro.create(Service::class.java)

                val result: GetMissionListResult = service.getResultAsync(place.value)

                onResult?.invoke(result)

            } catch (e: Exception) {
                // On any failure, including a throw from onStart or cancellation, onResult is
                // never called; only onComplete fires.
                ExceptionLogger.record(e)
            } finally {
                onComplete?.invoke()
            }
        }
    }

}
