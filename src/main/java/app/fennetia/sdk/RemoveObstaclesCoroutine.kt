package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.gamecenter.RemoveObstaclesControl
import app.fennetia.sdk.results.RemoveObstaclesResult

internal suspend fun removeObstaclesCoroutine(context: Context,type: Int,gems: Int) : RemoveObstaclesResult{
    // Every call passes 0 as the second argument.
    return RemoveObstaclesControl.getResultAsync2(context,0,type,gems )
}
