/*
 * Forwards type and gems with a fixed final argument of 0, and returns the control's result
 * unchanged.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.gamecenter.RemoveObstaclesControl
import app.fennetia.sdk.results.RemoveObstaclesResult

internal suspend fun removeObstaclesCoroutine(context: Context,type: Int,gems: Int) : RemoveObstaclesResult{
    return RemoveObstaclesControl.getResultAsync2(context,type,gems,0)
}
