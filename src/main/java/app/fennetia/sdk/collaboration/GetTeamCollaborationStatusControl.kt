/*
 * Suspends while posting tc_id as a form field to the team-collaboration status endpoint and
 * returns the decoded GetTeamCollaborationStatusResult. A fresh CookieHttpClient and service proxy
 * are created per call, and network or non-2xx HTTP errors are thrown to the caller.
 */
package app.fennetia.sdk.collaboration

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.GetTeamCollaborationStatusResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 获取团队协作状态
 */
object GetTeamCollaborationStatusControl {

    suspend fun fetchStatus(context: Context, tcId: Int):GetTeamCollaborationStatusResult {
        return CookieHttpClient(context).retrofit.create(Service::class.java).getResultAsync(tcId)
    }

    private interface Service {

        @FormUrlEncoded
        @POST("giveaways_center/get_team_collaboration_status")
        suspend fun getResultAsync(@Field("tc_id") tcId: Int): GetTeamCollaborationStatusResult
    }
}
