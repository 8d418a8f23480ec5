package app.fennetia.sdk

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dollar.CashOutControl
import app.fennetia.sdk.dollar.GetCashOutHistoryControl
import app.fennetia.sdk.dollar.ModifyCashOutShippingAddressControl
import app.fennetia.sdk.giftdetail.GiftDetailView
import app.fennetia.sdk.giftlist.GiftListControl
import app.fennetia.sdk.giftlist.GiftListFragment
import app.fennetia.sdk.lottery.GetLotteryInfoControl
import app.fennetia.sdk.lottery.LotteryFragment
import app.fennetia.sdk.lottery.ParticipateLotteryControl
import app.fennetia.sdk.results.GiftListResult.GiftListItem
import app.fennetia.sdk.results.LotteryParticipateBean
import app.fennetia.sdk.results.LotteryParticipateResult
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import org.greenrobot.eventbus.EventBus

/**
 * The gift, lottery, cash-out and link facade the screens call; each member calls its Control and
 * stores what comes back where the screens read it (AccountUtils, or an EventBus event).
 */
object FenneTiaSdk {

    val instance: FenneTiaSdk
        get() = this

    /** Told when a gift entry starts, so a pending reset of the entry state can run. */
    interface Listener {
        fun onReset()
    }

    var listener: Listener? = null

    /** An entry asked for before the gift list was loaded; a position of -1 means none. */
    data class PendingEnter(val position: Int, val entryNum: Int = 1, val noConsumption: Boolean = false)

    /** Posted (sticky) to enter the gift at [position] on the gift page. */
    data class ParticipateAtEvent(val position: Int, val entryNum: Int = 1, val noConsumption: Boolean = false)

    /** Posted when the gift list has loaded; [shouldAutoParticipate] opens the first gift. */
    class GiftListLoadedEvent(val items: ArrayList<GiftListItem>, val shouldAutoParticipate: Boolean)

    /** Loads the gift list from [start], stores it as the hot list and posts [GiftListLoadedEvent]. */
    fun getGiftList(context: Context, start: Int, autoParticipate: Boolean, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
        GiftListControl.getResult(context, GiftListFragment.TabType.HOT.key, start, onStart, onEnd) { result ->
            if (result.status == "SUCCESS") {
                AccountUtils.setHotGiftList(context, result.giftList)
                EventBus.getDefault().post(GiftListLoadedEvent(result.giftList, autoParticipate))
            }
        }
    }

    /** Loads the user's wins into AccountUtils' win list; [onEnd] runs when the request ends. */
    fun getMyWins(context: Context, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
        GiftListControl.getMyWins(context, onStart, onEnd) { result ->
            if (result.status == "SUCCESS") AccountUtils.saveMyWinList(context, result.wins)
        }
    }

    /** Opens one gift's detail in a dialog; [winIndex] is set when it is one of the user's wins. */
    fun showGiftDetail(activity: MainActivity, giftId: Int, winIndex: Int? = null, title: String = "", mainPicture: String? = null) {
        val dialog = MaterialDialog(activity).cornerRadius(12f)
        dialog.customView(view = GiftDetailView(activity, dialog, giftId, winIndex, title, mainPicture), scrollable = true)
        dialog.show()
    }

    fun showGiftDetail(activity: MainActivity, giftId: Int, name: String, picture: String?) =
        showGiftDetail(activity, giftId, null, name, picture)

    /** A row of my entries opens its gift's detail. */
    fun openGiftEntry(activity: MainActivity, giftId: Int, name: String, mainPicture: String?) =
        showGiftDetail(activity, giftId, null, name, mainPicture)

    fun showGiftPage(context: Context) {
        (context as? MainActivity)?.openGiftFragment()
    }

    /** The server region's country code: "jp", "us", "tw" or "test". */
    fun getCountry(context: Context): String = when {
        AccountUtils.isCenterTestServer() -> "test"
        AccountUtils.isCenterUSServer() -> "us"
        DateFormatter.isTaiwanServer() -> "tw"
        else -> "jp"
    }

    /**
     * Draws a gashapon ball: the balances come from the server and the result goes to the open
     * [LotteryFragment]; a failed draw reaches it as status "FAILED".
     */
    suspend fun getLotteryBall(context: Context, lotteryId: Int): LotteryParticipateResult {
        val result = try {
            ParticipateLotteryControl.participate(context, lotteryId).also {
                if (it.status == "SUCCESS") AccountUtils.setGiveawaysCenterStatus(context, it.giveawaysCenterStatus)
            }
        } catch (e: Exception) {
            logException(e)
            LotteryParticipateResult(LotteryParticipateBean()).apply { status = "FAILED"; exception = e }
        }
        (context as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<LotteryFragment>()?.forEach { it.applyParticipateResult(result) }
        return result
    }

    /** Loads a lottery's info into AccountUtils, between [onStart] and [onEnd]. */
    suspend fun getLotteryInfo(context: Context, dGiftId: Int, onStart: () -> Unit, onEnd: () -> Unit) {
        try {
            onStart()
            val result = GetLotteryInfoControl.getLotteryInfo(context, dGiftId)
            if (result.status == "SUCCESS") AccountUtils.setLotteryInfo(context, result)
        } catch (e: Exception) {
            logException(e)
        } finally {
            onEnd()
        }
    }

    /** Cashes out coins; [callback] gets true when the server accepted it, false otherwise. */
    fun cashOut(context: Context, cashOutNum: Int, fullName: String, streetAddress: String, phone: String, zip: String, mail: String, callback: (Boolean) -> Unit) {
        var answered = false
        CashOutControl.getResult(context, cashOutNum, fullName, streetAddress, zip = zip, phone = phone, mail = mail,
            onEnd = { if (!answered) callback(false) }) { result ->
            answered = true
            if (result.status == "SUCCESS") AccountUtils.setGiveawaysDollar(context, result.userItems.dollar)
            callback(result.status == "SUCCESS")
        }
    }

    /** Loads the cash-out history into AccountUtils; [onEnd] runs when the request ends. */
    fun getCashOutHistory(context: Context, onEnd: () -> Unit) {
        GetCashOutHistoryControl.getResult(context, onEnd = onEnd) { result ->
            if (result.status == "SUCCESS") AccountUtils.setCashOutHistory(context, result.cashOutHistory)
        }
    }

    fun modifyCashOutShippingAddress(context: Context, historyId: Int, fullName: String, streetAddress: String, phone: String, zip: String, mail: String, callback: (Boolean) -> Unit) {
        var answered = false
        ModifyCashOutShippingAddressControl.updateShippingAddress(context, historyId, fullName, streetAddress, zip = zip, phone = phone, mail = mail,
            onFinish = { if (!answered) callback(false) }) { result ->
            answered = true
            callback(result.status == "SUCCESS")
        }
    }

    /** [onFail] runs when no app can open the link. */
    fun openYoutubeChannel(context: Context, onFail: () -> Unit) =
        UiUtils.openUrl(context, "https://www.youtube.com/@example_channel", onFail)

    fun openSocialMedia(context: Context, onFail: () -> Unit) =
        UiUtils.openUrl(context, "https://twitter.com/example_account", onFail)

    fun openWebsite(context: Context, onFail: () -> Unit) =
        UiUtils.openUrl(context, "https://website.example/", onFail)
}
