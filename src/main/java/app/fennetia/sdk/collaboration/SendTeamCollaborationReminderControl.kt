/*
 * Posts tc_id to the reminder endpoint and decodes the reply with the same
 * GetTeamCollaborationStatusResult type the status call uses. Each call makes a new
 * CookieHttpClient and Retrofit service, and errors propagate as exceptions from the suspend call.
 */
package app.fennetia.sdk.collaboration

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.GetTeamCollaborationStatusResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 发送催办
 */
object SendTeamCollaborationReminderControl {

    suspend fun sendReminder(context: Context, tcId: Int):GetTeamCollaborationStatusResult {
        return CookieHttpClient(context).retrofit.create(Service::class.java).getResultAsync(tcId)
    }

    private interface Service {

        @FormUrlEncoded
        @POST("giveaways_center/send_team_collaboration_reminder")
        suspend fun getResultAsync(@Field("tc_id") tcId: Int): GetTeamCollaborationStatusResult
    }
}
