package app.fennetia.sdk

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** What the gift list's lottery rows do before the lottery opens. */
object AppHelper {
    /** A lottery that isn't open yet shows its info dialog. */
    fun onComingSoonClick(context: Context, giftId: Int) {
        GlobalScope.launch(Dispatchers.Main) { openLotteryInfo(context, giftId) }
    }
}
