/*
 * Builds a lottery info dialog from the given bean and shows it each time it is invoked.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.results.LotteryInfoBean

internal class ShowLotteryInfoAction(private val context: Context, private val bean: LotteryInfoBean) : () -> Unit {
    override fun invoke() {
        DialogFactory.buildLotteryInfoDialog(context, bean).show()
    }
}
