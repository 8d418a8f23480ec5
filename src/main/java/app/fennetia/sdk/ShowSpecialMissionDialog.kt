/*
 * Ignores the success flag and always shows an image dialog with a fixed message and drawable.
 */
package app.fennetia.sdk

import android.content.Context
import androidx.core.content.ContextCompat
import app.member.center.jp.R

internal class ShowSpecialMissionDialog(
    private val activity : MainActivity,
    private val context : Context
) : (Boolean) -> Unit{
    override fun invoke(success:Boolean) {
        // The activity hosts the dialog, and context loads the drawable; ReloadMainAction is
        // passed as the dialog's callback to refresh the help status.
        GameUtils.showImageDialog(
            activity,
            "\u7279\u5225\u4efb\u52d9\u3092\u624b\u4f1d\u3063\u3066\u304f\u308c\u305f\u304a\u304b\u3052\u3067\u3001\u5cf6\u3092\u4fee\u5fa9\u3067\u304d\u305f\u3088\uff01",
            ContextCompat.getDrawable(context, R.drawable.img_kenken_wroker_please),
            callback = ReloadMainAction(activity)
        )
    }
}
