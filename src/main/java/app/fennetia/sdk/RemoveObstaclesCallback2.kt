package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.RemoveObstaclesResult

internal class RemoveObstaclesCallback2(
    private val context : Context,
    private val callback : ((Boolean) -> Unit)?
) : (RemoveObstaclesResult) -> Unit {

    override fun invoke(it : RemoveObstaclesResult) {
        if(it.status == "SUCCESS") {
            AccountUtils.setGems(context, it.gems)
            if(callback!=null) {
                callback.invoke(true)
            }
        } else {
            // The callback gets false before the error dialog appears. Gems are left unchanged on
            // failure.
            if(callback!=null){
                callback.invoke(false)
            }
            GameManager.showErrorDialog(context, it.exception)
        }
    }
}
