/*
 * Sends the game center's server requests and keeps the device's copy of the results. Most public
 * methods start a control request, and a callback class or lambda stores the reply through
 * AccountUtils and then tells every registered GameListener. Account replies are posted to the
 * main thread by onMain, and several suspend methods catch failures and return null. The
 * singleton's shared state includes the listener list, a boomerang queue sent one item at a time,
 * and the flags gettingMissionList, claimedMissionIds and connectingGame, which stop a request
 * from going out again while one is pending. Launching a game fetches credentials first, with
 * GameCenterAppOpenManager holding the activity and extras meanwhile, and the power-failure story
 * is a chain of talk and choice dialogs in which each callback opens the next.
 */
package app.fennetia.sdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.fennetia.sdk.account.AccountControl
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.account.UpdateTenjinUserInfoControl
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.chat.control.AddFriendControl
import app.fennetia.sdk.chat.control.ClaimBoomerangRewardControl
import app.fennetia.sdk.chat.control.DeleteFriendControl
import app.fennetia.sdk.chat.control.GetFriendRecommendListControl
import app.fennetia.sdk.chat.control.GetFriendsListControl
import app.fennetia.sdk.chat.control.ResponseFriendRequestControl
import app.fennetia.sdk.chat.control.RevokedFriendRequestControl
import app.fennetia.sdk.chat.control.SendBoomerangControl
import app.fennetia.sdk.cumulativelogin.ClaimCumulativeLoginRewardControl
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.dollar.ClaimInAppDollarGiftControl
import app.fennetia.sdk.gamecenter.BuildGiveawaysCenterControl
import app.fennetia.sdk.gamecenter.ClaimContinuousLoginRewardControl
import app.fennetia.sdk.gamecenter.ClaimPfMissionRewardControl
import app.fennetia.sdk.gamecenter.DeleteMailControl
import app.fennetia.sdk.gamecenter.EarnDollarsControl
import app.fennetia.sdk.gamecenter.GameConnectControl
import app.fennetia.sdk.gamecenter.GetOfferwallRewardsControl
import app.fennetia.sdk.gamecenter.GetSocialSharingRewardControl
import app.fennetia.sdk.gamecenter.GetGamesDetailControl
import app.fennetia.sdk.gamecenter.GetMailListControl
import app.fennetia.sdk.gamecenter.GetMissionListControl
import app.fennetia.sdk.gamecenter.GetMissionRewardsControl
import app.fennetia.sdk.gamecenter.PlaySlotMachineControl
import app.fennetia.sdk.gamecenter.RecoverPowerControl
import app.fennetia.sdk.gamecenter.RemoveObstaclesControl
import app.fennetia.sdk.gamecenter.TransferGemsControl
import app.fennetia.sdk.gamecenter.UninstalledGameControl
import app.fennetia.sdk.gamecenter.UpdateUtmMediumControl
import app.fennetia.sdk.luckywheel.SpinLuckyWheelControl
import app.fennetia.sdk.mail.ClaimMailRewardsControl
import app.fennetia.sdk.mail.CollectAllRewardsControl
import app.fennetia.sdk.mail.ReadMailControl
import app.fennetia.sdk.settings.ProfileControl
import app.fennetia.sdk.results.AccountRegisterResult
import app.fennetia.sdk.results.AccountThirdPartyLoginResult
import app.fennetia.sdk.results.AddFriendResult
import app.fennetia.sdk.results.BuildGiveawaysCenterResult
import app.fennetia.sdk.results.ClaimBoomerangRewardResult
import app.fennetia.sdk.results.ClaimContinuousLoginRewardResult
import app.fennetia.sdk.results.ClaimInAppDollarResult
import app.fennetia.sdk.results.ClaimMailRewardsResult
import app.fennetia.sdk.results.ClaimPassiveGemsResult
import app.fennetia.sdk.results.CollectAllRewardsResult
import app.fennetia.sdk.results.FriendListBean
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.GetFriendsListResult
import app.fennetia.sdk.results.GetGamesDetailResult
import app.fennetia.sdk.results.GetMailListResult
import app.fennetia.sdk.results.GetMissionListResult
import app.fennetia.sdk.results.GetMissionRewardsResult
import app.fennetia.sdk.results.GetOfferwallRewardsResult
import app.fennetia.sdk.results.GetRecommendedFriendListResult
import app.fennetia.sdk.results.GetUpdateUtmMediumResult
import app.fennetia.sdk.results.GiftParticipateResult
import app.fennetia.sdk.results.GiveawaysCenterStatus
import app.fennetia.sdk.results.LuckyWheelItem
import app.fennetia.sdk.results.MailBean
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.PendingRequestBean
import app.fennetia.sdk.results.ProfileResult
import app.fennetia.sdk.results.RecommendBean
import app.fennetia.sdk.results.RemoveObstaclesResult
import app.fennetia.sdk.results.SendBoomerangResult
import app.fennetia.sdk.results.SpinLuckyWheelResult
import app.fennetia.sdk.results.TransferGemsResult
import app.fennetia.sdk.results.UninstalledGameResult
import app.fennetia.sdk.results.UpdateTenjinUserInfoResult
import app.iaa.LinkManager
import app.member.center.jp.R
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.tenjin.android.TenjinSDK
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A singleton, so every field lives as long as the process and all screens share the same flags,
 * queue and listener list.
 */
object GameManager {

    /**
     * True while a mission-list request is out. fetchMissionList sets it and ResetFlagAction
     * clears it, so calls made in between return without sending anything.
     */
    private var gettingMissionList = false

    /**
     * Boomerangs waiting to go, head first. Only the head is in flight at any time. The claim
     * callback removes it, or onEnd in sendNextBoomerang removes it when no result was handled,
     * and the next one is then sent.
     */
    var boomerangQueue = mutableListOf<BoomerangBean>()

    /**
     * Ids of mission claims still pending. getMissionRewards adds an id before its request, and
     * RemoveClaimedMissionAction drops it when that request completes.
     */
    private val claimedMissionIds = mutableListOf<Int>()

    /**
     * Runs through UiThread.run and reads the account's user id, token and time at that moment; in
     * the code here it is only reached from GamesDetailCallback, after the game credentials were
     * stored. Global accounts launch without a region extra and all others with region "us".
     * Clearing GameCenterAppOpenManager.activity afterwards ends the pending launch that
     * launchGame recorded.
     */
    private fun startGame(activity: Context, packageName: String) {
        UiThread.run {
            val userId = AccountUtils.getUserId(activity)
            val sign = AccountUtils.getToken(activity)
            val time = AccountUtils.getTime(activity)

            if (AccountUtils.isGlobal(activity)) {
                launchGen7(activity, packageName, userId, sign, time)
            } else {
                launchGen7Us(activity, packageName, userId, sign, time)
            }
            GameCenterAppOpenManager.activity = null
        }
    }

    /**
     * Turns a server error code into the message for the user. ALREADY_REQUESTED and
     * ALREADY_REQUESTED_FROM_FRIEND share one string, and null or any unlisted code falls to the
     * generic oops string.
     */
    private fun getFriendErrorMessage(context: Context, error: String?): String {
        return when (error) {
            "EXCEEDED_DAILY_LIMIT" -> context.getString(R.string.card_info_friends_hit_exceeded_daily)
            "ALREADY_REQUESTED" -> context.getString(R.string.card_info_friends_hit_friend_already_invited)
            "EXCEEDED_FRIEND_LIMIT" -> context.getString(R.string.card_info_friends_hit_exceeded_max_friends)
            "ALREADY_REQUESTED_FROM_FRIEND" -> context.getString(R.string.card_info_friends_hit_friend_already_invited)
            "INVALID_FRIEND_CODE" -> context.getString(R.string.card_info_friends_hit_invite_friend_invalid_code)
            "EXCEEDED_ACCEPTANCE_LIMIT" -> context.getString(R.string.card_info_friends_hit_exceeded_acceptance)
            "NICKNAME_LIMIT_EXCEEDED" -> context.getString(R.string.nickname_change_error)
            "FRIEND_LIMIT_EXCEEDED" -> context.getString(R.string.friend_limit_exceeded)
            "DAILY_LIMIT_EXCEEDED" -> context.getString(R.string.after_10x_friend_limit_reached)
            else -> context.getString(R.string.oops)
        }
    }

    /**
     * Handles a friend request sent by code. SUCCESS shows a confirmation toast and passes true;
     * anything else shows the message for result.msg and passes false. The toast always appears
     * before the optional callback runs.
     */
    private class AddFriendCallback(private val context: Context, private val callback: ((Boolean) -> Unit)? = null) : (AddFriendResult) -> Unit {
        override fun invoke(result: AddFriendResult) {
            if (result.status == "SUCCESS") {
                Toast.makeText(context, context.getString(R.string.friend_sent_request_success), Toast.LENGTH_SHORT).show()
                callback?.invoke(true)
            } else {
                val error = getFriendErrorMessage(context, result.msg)
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                callback?.invoke(false)
            }
        }
    }

    /**
     * Sends the boomerang at the head of the queue: a collect claims the friend's reward, any
     * other type sends one. Its callback drops the head and sends the next, so they go one at a
     * time; a request that fails without a result drops its head here.
     */
    fun sendNextBoomerang(context: Context) {
        // An empty queue ends the chain here, which is why addBoomerang has to start it again when
        // a bean arrives.
        val bean = boomerangQueue.firstOrNull() ?: return
        // Set once a result has been handed to a callback. That callback then owns the queue step,
        // and onEnd must not drop the head a second time.
        var answered = false
        // Compares identity (===), not equality. BoomerangBean is a data class, so a later bean
        // with the same type and ids is equal to this one, and the fallback must drop only this
        // exact object, never a successor that has already moved to the head.
        val onEnd = { if (!answered && boomerangQueue.firstOrNull() === bean) { boomerangQueue.removeAt(0); sendNextBoomerang(context) } }
        // Type 1 collects from the friend and passes returnBoomerang along; every other type value
        // takes the send path.
        if (bean.type == 1) {
            ClaimBoomerangRewardControl.getResult(context, bean.friendUserId, bean.returnBoomerang, onEnd = onEnd) { answered = true; BoomerangClaimCallback(context)(it) }
        } else {
            // A null result leaves nothing to handle, so answered stays false and onEnd drops the
            // head.
            SendBoomerangControl.getResult(context, bean.friendUserId, onComplete = onEnd) { result -> result?.let { answered = true; SendBoomerangCallback(context)(it) } }
        }
    }

    /**
     * Finishes a collect. It drops the head whatever the status, so a refused collect is not
     * retried. On success it credits the gems and stores the server's daily sent count; for
     * example, gemsClaimed 50 adds 50 gems locally, and each listener gets 50.
     */
    private class BoomerangClaimCallback(private val context: Context) : (ClaimBoomerangRewardResult) -> Unit {
        override fun invoke(result: ClaimBoomerangRewardResult) {
            boomerangQueue.removeAt(0)
            Log.d("boomerang", "pop, size = ${boomerangQueue.size}")
            if (result.status == "SUCCESS") {
                val gems = result.claimBoomerangRewardResult.gemsClaimed
                AccountUtils.addGems(context, gems)
                AccountUtils.setBoomerangSentToday(context, result.sentNumDaily)
                for (listener in listeners) {
                    listener.onFriendRequestResponded(gems)
                }
            }
            // Continues the chain. When this was the last bean, the queue stays empty until
            // addBoomerang starts it again.
            if (boomerangQueue.isNotEmpty()) {
                sendNextBoomerang(context)
            }
        }
    }

    /**
     * Credentials for the whole account arrive in one list, and only packages known to
     * getGamePackageMap are stored before the requested game starts. On a non-SUCCESS status
     * nothing is stored, the game does not start, and no message is shown.
     */
    private class GamesDetailCallback(private val activity: Context, private val gamePackage: String) : (GetGamesDetailResult) -> Unit {
        override fun invoke(result: GetGamesDetailResult) {
            if (result.status == "SUCCESS") {
                for (item in result.gamesDetail) {
                    if (AccountUtils.getGamePackageMap().keys.contains(item.packageName)) {
                        AccountUtils.setGameUserName(activity, item.packageName, item.username)
                        AccountUtils.setGamePassword(activity, item.packageName, item.password)
                    }
                }
                startGame(activity, gamePackage)
            }
        }
    }

    /**
     * Handles a nickname change. With errors, a bad nickname takes precedence over a duplicate,
     * and dismissing either dialog reopens the change dialog so the user can try again; an errors
     * object with neither set shows nothing. Without errors the success dialog shows, and the name
     * is stored, counted and tracked only when the server sent one back.
     */
    class ProfileCallback(private val context: Context) : (ProfileResult) -> Unit {
        override fun invoke(result: ProfileResult) {
            if (result.errors != null) {
                val dialog = when {
                    result.errors.badNickname != null -> DialogFactory.createNicknameRenameDialog(context)
                    result.errors.duplicatedNickname -> DialogFactory.createNicknameDuplicateDialog(context)
                    else -> null
                }
                dialog?.setOnDismissListener { di -> showNicknameDialog(context, di) }
                dialog?.show()
            } else {
                DialogFactory.changeNicknameSuccessDialog(context).show()
                val nickname = result.nickname
                if (nickname != null) {
                    AccountUtils.setNickname(context, nickname)
                    AccountUtils.incrementCounter(context)
                    AnalyticsEvents.trackNicknameChange(context)
                }
            }
        }
        
        private fun showNicknameDialog(context: Context, di: DialogInterface) {
            DialogFactory.changeNicknameDialog(context).show()
        }
    }

    /**
     * Everyone told of changes. Callbacks walk the list in order, so listeners registered earlier
     * hear first.
     */
    internal val listeners = ArrayList<GameListener>()

    /**
     * Stores the list before calling onComplete and the listeners, so any of them that read
     * AccountUtils already see the new list. On failure neither onComplete nor the listeners run.
     */
    private class MailListCallback(private val context: Context, private val onComplete: (() -> Unit)?) : (GetMailListResult) -> Unit {
        override fun invoke(getMailListResult: GetMailListResult) {
            if (getMailListResult.status == "SUCCESS") {
                AccountUtils.setMailList(context, getMailListResult.mailList)
                onComplete?.invoke()
                for (listener in listeners) {
                    listener.onMailListUpdated(getMailListResult.mailList)
                }
            }
        }
    }

    /**
     * Stores the mission and cross-promotion lists on success. This callback does not clear
     * gettingMissionList; ResetFlagAction does that, because the control gets it as onComplete.
     */
    private class MissionListCallback(private val context: Context) : (GetMissionListResult) -> Unit {
        override fun invoke(result: GetMissionListResult) {
            if (result.status == "SUCCESS") {
                AccountUtils.saveMissionList(context, result.missionList)
                AccountUtils.setCrossPromotionList(context, result.crossPromotionList)
            }
        }
    }

    /**
     * A SUCCESS sets the flag that updateTenjinUserInfo checks, so the attribution keeps being
     * sent until one call is accepted. Any other status leaves the flag unset, and the next call
     * tries again.
     */
    private class TenjinUserInfoCallback(private val context: Context) : (UpdateTenjinUserInfoResult) -> Unit {
        override fun invoke(result: UpdateTenjinUserInfoResult) {
            GameManager.logDebug("processUpdateTenjinUserInfoResult: status = ${result.status}, result = ${result.result}")
            if (result.status == "SUCCESS") {
                AccountUtils.setHasUpdateTenjinUserInfo(context, true)
            }
        }
    }

    class RemoveObstaclesCallback(private val context: Context, private val amount: Int) {
        fun onRemoveObstacles(it: RemoveObstaclesResult) {
            // Unused: this adds the amount, but the server's reply carries the new totals,
            // which RemoveObstaclesCallback2 stores instead.
            if (it.status == "SUCCESS") {
                AccountUtils.addBonusCount(context, amount)
                AccountUtils.addLifeTimeCollectedGems(context, amount)
                AccountUtils.addGems(context, amount)
                listeners.forEach { it.onGiveawaysUpdated() }
            } else {
                showErrorDialog(context, it.exception)
            }
        }
    }

    /**
     * The constructor carries values read from the stored mission before the request. They go
     * unchanged to each listener's onMissionCompleted.
     */
    private class MissionRewardsCallback(private val context: Context, private val onComplete: (() -> Unit)?, private val dollarReward: Float, private val progress: Float, private val stage: Int, private val step: Int, private val count: Int) : (GetMissionRewardsResult) -> Unit {
        override fun invoke(result: GetMissionRewardsResult) {
            Log.d("GameManager", "GetMissionRewardsResult, status(${result.status}, $result)")
            if (result.status == "SUCCESS") {
                // Read before setGiveawaysCenterStatus below overwrites it. Reading it afterwards
                // would compare the new status with itself and always report no change.
                val prevState = AccountUtils.getIslandStatus(context)
                val newState = result.giveawaysCenterStatus.islandStatus
                val stateChanged = prevState != newState
                // Gems take the server's total rather than adding the reward to the local count.
                AccountUtils.setGems(context, result.gems)
                AccountUtils.saveMissionList(context, result.missionList)
                AccountUtils.setGiveawayTickets(context, result.giveawaysCenterStatus.tickets)
                AccountUtils.setLuckyWheelNum(context, result.giveawaysCenterStatus.luckyWheelNum)
                AccountUtils.setGiveawaysCenterStatus(context, result.giveawaysCenterStatus)
                AccountUtils.saveGamesStatusList2(context, result.gamesStatusList)
                val bank = AccountUtils.getPiggyBank(context)
                // The bank object is changed and stored again. Nothing happens when there is no
                // piggy bank.
                bank?.let { it.dollar += dollarReward; AccountUtils.setPiggyBank(context, it) }
                result.missionChallengeData?.let { AccountUtils.saveMissionChallenge(context, it) }
                result.gameStatus?.let { AccountUtils.updateGamesStatus(context, it) }
                // Counts one more claimed mission on the device for every successful claim.
                AccountUtils.incrementClaimedMissions(context)
                result.group?.let { AccountUtils.setQuizGroup(context, it) }
                for (listener in listeners) {
                    listener.onMissionCompleted(stateChanged, result.gameStatus, progress, stage, step, dollarReward, count)
                }
                // onComplete runs after the listeners, and only on success; a failed claim shows
                // the error dialog instead.
                onComplete?.invoke()
            } else {
                showErrorDialog(context, result.exception)
            }
        }
    }

    /**
     * Shows the shared error dialog for a failed request. The exception's message selects the
     * text, and a null exception gets the same text as any other message.
     */
    internal fun showErrorDialog(context: Context, exception: Exception?) {
        val errorMessage = when (exception?.message) {
            "INVALID_MISSION" -> context.getString(R.string.oops)
            else -> context.getString(R.string.oops)
        }
        DialogFactory.createErrorDialog(context, errorMessage).show()
    }

    /**
     * On success the claimed amount goes into two local gem counters, addGems2 and addGems. The
     * validation check in the reply then replaces the stored one, whose hash claimOfferWallRewards
     * sends next time.
     */
    private class OfferwallRewardsCallback(private val context: Context, private val amount: Int) : (GetOfferwallRewardsResult) -> Unit {
        override fun invoke(result: GetOfferwallRewardsResult) {
            if (result.status == "SUCCESS") {
                AccountUtils.addGems2(context, amount)
                AccountUtils.addGems(context, amount)
                val validationCheck = result.validationCheck!!
                AccountUtils.saveValidationCheck(context, validationCheck)
                for (listener in listeners) {
                    listener.onStateChanged()
                }
            } else {
                showErrorDialog(context, result.exception)
            }
        }
    }

    /**
     * contentChanged compares the stored wheel items with the items in the reply before they are
     * replaced, so the caller learns whether the wheel changed. A failure still calls back, with
     * an empty LuckyWheelItem and false, and then shows a toast.
     */
    private class SpinLuckyWheelCallback(private val context: Context, private val callback: (Boolean, LuckyWheelItem, Boolean) -> Unit) : (SpinLuckyWheelResult) -> Unit {
        override fun invoke(result: SpinLuckyWheelResult) {
            GameManager.logDebug("SpinLuckyWheelResult: status = ${result.status}")
            if (result.status == "SUCCESS") {
                val prevItems = AccountUtils.getLuckyWheelSettings().items
                val newItems = result.luckyWheelSettings.items
                val contentChanged = prevItems != newItems

                AccountUtils.setGems(context, result.giveawaysCenterStatus.gems)
                AccountUtils.setGiveawaysDollar(context, result.giveawaysCenterStatus.dollar)
                AccountUtils.setLuckyWheelNum(context, result.giveawaysCenterStatus.luckyWheelNum)
                AccountUtils.setLuckyWheelSettings(result.luckyWheelSettings)

                callback(true, result.itemWon, contentChanged)
            } else {
                callback(false, LuckyWheelItem(), false)
                Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * One shared instance is enough, because all it does is clear gettingMissionList, whichever
     * mission-list request ends.
     */
    private object ResetFlagAction : () -> Unit {
        override fun invoke() {
            gettingMissionList = false
        }
    }

    /**
     * Removes by value, so claims finishing in any order each drop their own id.
     */
    private class RemoveClaimedMissionAction(private val missionId: Int) : () -> Unit {
        override fun invoke() {
            claimedMissionIds.remove(missionId)
        }
    }

    private object UninstalledGameCallback : (UninstalledGameResult) -> Unit {
        override fun invoke(result: UninstalledGameResult) {
            if (result.status == "SUCCESS") {
            }
        }
    }

    /**
     * On success it stores the server's gem total and the game status in the reply, then notifies
     * listeners with the number given at construction.
     */
    private class TransferGemsCallback(private val context: Context, private val friendId: Int) : (TransferGemsResult) -> Unit {
        override fun invoke(result: TransferGemsResult) {
            if (result.status == "SUCCESS") {
                AccountUtils.setGems(context, result.gems)
                AccountUtils.updateGamesStatus(context, result.gameStatus)
                for (listener in listeners) {
                    listener.onGemsTransferred(friendId)
                }
            }
        }
    }

    /**
     * Listeners hear onRewardsReset before the new status is stored, and the status is stored only
     * when the reply has one. The optional callback gets true or false after the stored state is
     * updated or the error dialog is shown.
     */
    private class GiveawaysCenterCallback(private val context: Context, private val callback: ((Boolean) -> Unit)? = null) : (BuildGiveawaysCenterResult) -> Unit {
        override fun invoke(it: BuildGiveawaysCenterResult) {
            if (it.status == "SUCCESS") {
                AccountUtils.setGiveawaysStatusCompleted(context)
                for (listener in listeners) {
                    listener.onRewardsReset()
                }
                if (it.giveawaysCenterStatus != null) {
                    AccountUtils.setGiveawaysCenterStatus(context, it.giveawaysCenterStatus)
                }
                callback?.invoke(true)
            } else {
                val message = context.getString(R.string.oops)
                DialogFactory.createErrorDialog(context, message).show()
                callback?.invoke(false)
            }
        }
    }

    /**
     * SUCCESS stores the status and the new continuous-login record, then passes what was claimed
     * to callback. FAILED only tells the stored record that the claim failed. Any other status
     * does nothing, and callback never runs.
     */
    private class ContinuousLoginCallback(private val context: Context, private val callback: (ClaimContinuousLoginRewardResult.RewardClaimed) -> Unit) : (ClaimContinuousLoginRewardResult) -> Unit {
        override fun invoke(it: ClaimContinuousLoginRewardResult) {
            GameManager.logDebug("processClaimContinuousLoginRewardResult, $it")
            when (it.status) {
                "SUCCESS" -> {
                    AccountUtils.setGems(context, it.giveawaysCenterStatus.gems)
                    AccountUtils.setLuckyWheelNum(context, it.giveawaysCenterStatus.luckyWheelNum)
                    AccountUtils.setGiveawaysCenterStatus(context, it.giveawaysCenterStatus)
                    AccountUtils.setContinuousLoginGc(context, it.continuousLoginGc)
                    callback(it.rewardsClaimed)
                }
                "FAILED" -> {
                    val gc = AccountUtils.getContinuousLoginGc(context)
                    gc.claimRewardsFailed()
                }
            }
        }
    }

    /**
     * On success it sets the friend tab's notification count to 0 and stores the list, limits,
     * code and boomerang figures. It then notifies in two passes, so every listener gets the list
     * before any listener gets the pending and sent requests. onComplete runs whether or not the
     * request succeeded.
     */
    class FriendsListCallback(private val context: Context, private val onComplete: (() -> Unit)? = null) : (GetFriendsListResult) -> Unit {
        override fun invoke(result: GetFriendsListResult) {
            if (result.status == "SUCCESS") {
                AccountUtils.setFriendTabNotification(context, 0)
                AccountUtils.setFriendLimit(context, result.friendsLimit)
                AccountUtils.setFriendList(context, result.friendList)
                AccountUtils.setFriendCode(context, result.userCode)
                AccountUtils.setBoomerangReward(context, result.boomerangReward)
                AccountUtils.setBoomerangSentToday(context, result.sentNumDaily)
                AccountUtils.setBoomerangLimit(context, result.dailyLimit)
                for (listener in listeners) {
                    listener.onFriendListUpdated(result.friendList)
                }
                for (listener in listeners) {
                    listener.onFriendRequestChanged(result.pendingRequest, result.sentRequest)
                }
            }
            onComplete?.invoke()
        }
    }


    /**
     * Totals from the server replace the local ones, and the optional status blocks are stored
     * only when present. onDone runs only on success.
     */
    class ClaimPassiveGemsCallback(private val context: Context, private val onDone: (() -> Unit)?) {
        fun onClaimPassiveGems(it: ClaimPassiveGemsResult) {
            if (it.status == "SUCCESS") {
                AccountUtils.setGems(context, it.gems)
                it.giveawaysCenterStatus?.let { status ->
                    AccountUtils.setGiveawaysCenterStatus(context, status)
                }
                it.gameStatus?.let { status ->
                    AccountUtils.updateGamesStatus(context, status)
                }
                onDone?.invoke()
            } else {
                showErrorDialog(context, it.exception)
            }
        }
    }

    /**
     * Success logs register_success with the user's group, counts a login, stores the new account,
     * marks the session logged in and tells listeners the session reset. A failure shows the
     * announcement dialog while the rating promo is active, and the error dialog otherwise.
     */
    class AccountRegisterCallback(private val context: Context) {
        fun onAccountRegistered(it: AccountRegisterResult) {
            if (it.status == "SUCCESS") {
                GameManager.logDebug("register success")
                DateFormatter.logEvent(context, "register_success",
                    Bundle().apply { putString("group", it.group.group.toString()) })
                AccountUtils.addLoginCount(context, 1)
                AccountUtils.applyRegisterResult(context, it)
                setLoggedIn(true)
                listeners.forEach { it.onSessionReset() }
            } else {
                if (AccountUtils.isRatingPromoActive(context)) {
                    DialogFactory.createAnnouncementDialog(context).show()
                } else {
                    GameManager.logDebug("register failed, status(" + it.status + ")")
                    showErrorDialog(context, it.exception)
                }
            }
        }
    }

    /**
     * Last choice in the power-failure chain, after the remaining-time warning. A null answer
     * stores no help status and counts as no. Yes opens the cleanup hint; no is tracked with 3,
     * and the chain ends.
     */
    class LoginDeclineCallback(private val activity: MainActivity, private val context: Context) {
        fun onLoginDeclined(b: Boolean?) {
            DateFormatter.dismissTalkDialog(activity)
            b?.let { AccountUtils.setHelpStatus(context, it) }
            if (b == true) {
                GameManager.showPfAppreciationDialog(context)
            } else {
                AnalyticsEvents.trackPowerFailureRejectKenken(context, 3)
            }
        }
    }

    /**
     * Answer to the choice shown by showPfThanksDialog. Yes opens the cleanup hint. No is tracked
     * with 2 and shows the remaining-time warning, whose answer goes to LoginDeclineCallback.
     */
    class LoginPromptCallback(private val activity: MainActivity, private val context: Context) {
        fun onLoginResult(b: Boolean?) {
            DateFormatter.dismissTalkDialog(activity)
            b?.let { AccountUtils.setHelpStatus(context, it) }
            if (b == true) {
                GameManager.showPfAppreciationDialog(context)
            } else {
                AnalyticsEvents.trackPowerFailureRejectKenken(context, 2)
                GameManager.showPfRemainingTimeDialog(context)
            }
        }
    }

    /**
     * Start of the power-failure chain. It shows a talk dialog, and when that closes,
     * ShakeFollowUpCallback shows a choice with the text given here.
     */
    class ShowShakeDialog(private val activity: MainActivity, private val context: Context, private val text: String) {
        fun onShakeDetected(b: Boolean?) {
            DateFormatter.showTalkDialog(activity, "けんけんが島の点検中に気付いたんだ…！",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_worker_shake),
                onResult = ShakeFollowUpCallback(activity, text, context)::showShakeFollowUp)
        }

        /**
         * Shows the help-or-stop choice; the answer goes to ShakeConfirmCallback.
         */
        class ShakeFollowUpCallback(private val activity: MainActivity, private val text: String, private val context: Context) {
            fun showShakeFollowUp(b: Boolean?) {
                DateFormatter.showChoiceDialog(activity, text, ContextCompat.getDrawable(context, R.drawable.img_kenken_wroker_please),
                    DateFormatter.DialogOptions(true, "手伝う", "やめる"),
                    ShakeConfirmCallback(activity, context)::onShakeConfirmed)
            }

            /**
             * Yes opens the cleanup hint. No is tracked with 0 and continues with
             * showPfTalkDialog, which explains the cause and then leads to the thanks choice.
             */
            class ShakeConfirmCallback(private val activity: MainActivity, private val context: Context) {
                fun onShakeConfirmed(b: Boolean?) {
                    DateFormatter.dismissTalkDialog(activity)
                    if (b == true) {
                        GameManager.showPfAppreciationDialog(context)
                    } else {
                        AnalyticsEvents.trackPowerFailureRejectKenken(context, 0)
                        GameManager.showPfTalkDialog(context)
                    }
                }
            }
        }
    }

    /**
     * Asks for help and shows how long the island takes to repair itself. Every yes in the chain
     * ends here, and closing the dialog reports to the dialog controller that the repair mission
     * was accepted.
     */
    class ShowCleanupHintDialog(private val activity: MainActivity, private val context: Context) {
        fun showCleanupHint(b: Boolean?) {
            DateFormatter.showTalkDialog(activity, "手伝ってくれれば、お礼もちゃんと用意するよ！\n※ミッションをクリアできなければ、建物は" +
                                    GameManager.getPowerFailureRemainingTime(context) + "後に修復されます。",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_wroker_please),
                onResult = MainScreenCallback(activity)::openMainPage)
        }

        class MainScreenCallback(private val activity: MainActivity) {
            fun openMainPage(b: Boolean?) {
                activity.getDialogController().onRepairMissionAccepted()
            }
        }
    }

    /**
     * Shown after the power comes back, from runPowerFailureRecovery or claimPfMissionReward.
     * Closing it tells the dialog controller that the reward was shown.
     */
    class ShowGiftRewardDialog(private val activity: MainActivity, private val context: Context) {
        fun showGiftReward(b: Boolean?) {
            DateFormatter.showTalkDialog(activity,
                "けんけんからのお礼として、「宝石3万個」をプレゼント！さらに今から24時間「リワードボーナス」の効果で全ての報酬が2倍になるよ！\nたくさん遊んで宝石をもっとゲットしてね！",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_worker_clap),
                onResult = GiftRewardAckCallback(activity)::onGiftRewardAck)
        }

        class GiftRewardAckCallback(private val activity: MainActivity) {
            fun onGiftRewardAck(b: Boolean?) {
                activity.getDialogController().onRepairRewardShown()
            }
        }
    }

    /**
     * Explains the cause of the failure, then moves on to showPfThanksDialog, the help choice.
     */
    class ShowObstaclePrompt(private val activity: MainActivity, private val context: Context) {
        fun showObstaclePrompt(b: Boolean?) {
            DateFormatter.showTalkDialog(activity, "けんけんが故障の原因を調べてみたところ、ネジが古くなって錆びていたみたい…",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_worker_wave),
                onResult = RegisterPromptCallback(context)::onPromptConfirmed)
        }

        class RegisterPromptCallback(private val context: Context) {
            fun onPromptConfirmed(b: Boolean?) {
                GameManager.showPfThanksDialog(context)
            }
        }
    }

    /**
     * Null-safe wrappers, so a method reference can show or dismiss a dialog that may not exist.
     */
    class ShowDialogAction(private val dialog: GameCenterDialog?) {
        fun showDialog() {
            dialog?.show()
        }
    }

    class DismissDialogAction(private val dialog: GameCenterDialog?) {
        fun dismissDialog() {
            dialog?.dismiss()
        }
    }

    /**
     * Success counts a login, stores the account and marks the session logged in. A returning
     * connect (firstTimeConnect false) shows the image dialog and refreshes the main page; a first
     * connect shows the success dialog. On failure the fail dialog carries the token, and if the
     * Facebook SDK still holds a current token, its permissions are deleted and the SDK session is
     * logged out.
     */
    class FacebookLoginCallback(private val context: Context, private val accessToken: AccessToken) {
        fun onThirdPartyLogin(it: AccountThirdPartyLoginResult) {
            if (it.status == "SUCCESS") {
                AccountUtils.addLoginCount(context, 1)
                AccountUtils.applyThirdPartyLogin(context, it)
                setLoggedIn(true)
                if (!it.firstTimeConnect) {
                    val dialog = DialogFactory.buildImageDialog(context, R.drawable.iaa_facebook_connect)
                    dialog.show()
                    refreshMainActivity(context)
                } else {
                    DialogFactory.createThirdPartySuccessDialog(context).show()
                }
                listeners.forEach { it.onSessionReset() }
            } else {
                val bundle = Bundle()
                bundle.putString("token", accessToken.token)
                bundle.putString("error", "Login with Facebook fail")
                DialogFactory.createThirdPartyFailDialog(context, bundle).show()
                // log out on fb s.d.k
                AccessToken.getCurrentAccessToken()?.let { token ->
                    // revoke permission
                    val endPoint = "/me/permissions/"
                    try {
                        // A DELETE on /me/permissions revokes the app's permissions for that user
                        // in the Graph API. The response is not read, and the logout follows
                        // either way.
                        val delRequest = GraphRequest(token, endPoint, null, HttpMethod.DELETE, { response ->
                            logOutFacebook(response)
                        })
                        delRequest.executeAsync()
                    } catch (e: Exception) {
                    }
                }
            }
        }

        /**
         * Clears the SDK's current token and the login manager's session, so the next connect
         * starts a fresh Facebook login.
         */
        private fun logOutFacebook(response: GraphResponse) {
            AccessToken.setCurrentAccessToken(null)
            LoginManager.getInstance().logOut()
        }
    }

    /**
     * On success it stores the gem total and passes it to each listener's onPowerFailureUpdated.
     */
    class GiftParticipateCallback(private val context: Context) {
        fun onGiftParticipate(it: GiftParticipateResult) {
            Log.d("GameManager", "getSocialSharingReward, result status = " + it.status)
            if (it.status == "SUCCESS") {
                val info = it.giveawaysCenterStatus
                AccountUtils.setGems(context, info.gems)
                listeners.forEach { it.onPowerFailureUpdated(info.gems) }
            }
        }
    }

    /**
     * onDone runs only on success, after the dollar total is stored.
     */
    class ClaimInAppDollarCallback(private val context: Context, private val onDone: () -> Unit) {
        fun onClaimInAppDollar(it: ClaimInAppDollarResult) {
            GameManager.logDebug("claimInAppDollarResult: status = " + it.status)
            if (it.status == "SUCCESS") {
                AccountUtils.setGiveawaysDollar(context, it.userItem.dollar)
                onDone()
            }
        }
    }

    /**
     * Success stores the status and clears the needed flag, which stops updateUtmMedium from
     * sending again.
     */
    class UpdateUtmMediumCallback(private val context: Context) {
        fun onUpdateUtmMedium(it: GetUpdateUtmMediumResult) {
            GameManager.logDebug("processUpdateUtmMediumResult, status = " + it.status)
            if (it.status == "SUCCESS") {
                AccountUtils.setGiveawaysCenterStatus(context, it.giveawaysCenterStatus)
                AccountUtils.setUtmMediumNeeded(context, false)
            }
        }
    }

    /**
     * onDone runs whatever the status; listeners hear only on success.
     */
    class RecommendedFriendsCallback(private val onDone: (() -> Unit)?) {
        fun notifyRecommendedFriends(it: GetRecommendedFriendListResult) {
            if (it.status == "SUCCESS") {
                listeners.forEach { listener -> listener.onRecommendListUpdated(it.recommendedList) }
            }
            onDone?.invoke()
        }
    }

    /**
     * What screens hear from GameManager; each has an empty default, so a listener overrides only
     * what it shows.
     */
    interface GameListener {
        fun onSessionReset() {}
        fun onMailListUpdated(mailList: ArrayList<MailBean>) {}
        fun onMailRewardsClaimed(mailId: Int) {}
        fun onMissionCompleted(stateChanged: Boolean, gameStatus: GamesStatusItem?, progress: Float, stage: Int, step: Int, dollarReward: Float, count: Int) {}
        fun onStateChanged() {}
        fun onGemsTransferred(amount: Int) {}
        fun onRewardsReset() {}
        fun onGiveawaysUpdated() {}
        fun onPowerFailureUpdated(gems: Int) {}
        fun onGameConnectStateChanged(packageName: String, hasWinner: Boolean) {}
        fun onFriendListUpdated(friendList: ArrayList<FriendListBean>) {}
        fun onFriendRequestChanged(pendingRequest: ArrayList<PendingRequestBean>? = null, sentRequest: ArrayList<PendingRequestBean>? = null) {}
        fun onRecommendListUpdated(recommendedList: ArrayList<RecommendBean>) {}
        fun onBoomerangSent(result: SendBoomerangResult) {}
        fun onFriendRequestResponded(gems: Int) {}
    }

    /** One queued frisbee: [type] 1 collects (returning one when [returnBoomerang] is 1), 0 sends. */
    data class BoomerangBean(val type: Int, val friendUserId: Int, val returnBoomerang: Int)

    /** The game server counts days in Japan time. */
    val gameTimeZone: TimeZone = TimeZone.getTimeZone("Asia/Tokyo")

    /**
     * Set true by a successful registration or Facebook connect. updateUtmMedium sends nothing
     * until then.
     */
    private var loggedIn = false
    /**
     * Guard for connectGame, cleared by the lambda that connectGame passes to GameConnectControl.
     */
    private var connectingGame = false

    /**
     * A listener added twice is kept once, so it is notified once per change.
     */
    fun addListener(listener: GameListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    fun removeListener(listener: GameListener) {
        listeners.remove(listener)
    }

    fun setLoggedIn(value: Boolean) {
        loggedIn = value
    }

    fun isLoggedIn(): Boolean = loggedIn

    fun setConnectingGame(value: Boolean) {
        connectingGame = value
    }

    /** The account controls answer on an IO thread; their callbacks show dialogs, so they run on the main thread. */
    private fun <T> onMain(callback: (T) -> Unit): (T) -> Unit = { result -> Handler(Looper.getMainLooper()).post { callback(result) } }

    /** Logs in with the stored account, or registers one on the first run. */
    fun login(context: Context) {
        // A stored username means this device already has an account; without one, a new account
        // is registered.
        if (AccountUtils.hasUsername(context)) {
            AccountControl.login(context, callback = onMain(AccountLoginCallback(context)))
        } else {
            AccountControl.register(context, callback = onMain(AccountRegisterCallback(context)::onAccountRegistered))
        }
    }

    /**
     * Same as login: it logs in again with the stored account, or registers when none is stored.
     */
    fun refreshAccount(context: Context) = login(context)

    fun loginWithFacebook(context: Context, accessToken: AccessToken?) {
        // A null token does nothing. FacebookLoginCallback keeps the non-null token for the
        // failure dialog.
        val token = accessToken ?: return
        AccountControl.connectFacebook(context, token, callback = onMain(FacebookLoginCallback(context, token)::onThirdPartyLogin))
    }

    fun updateProfileName(context: Context, nickname: String) {
        // The reply is posted to the main thread, because ProfileCallback shows dialogs.
        ProfileControl.updateProfile(context, nickname, onSuccess = onMain(ProfileCallback(context)))
    }

    /** The install referrer's UTM values, once the session has started and while the server still asks for them. */
    fun updateUtmMedium(context: Context) {
        // Three guards: the session has started, an install referrer was stored, and the server
        // still wants the values. A missing source, medium or campaign is sent as an empty string.
        if (!isLoggedIn() || AccountUtils.getInstallReferrer(context) == null || !AccountUtils.isUtmMediumNeeded(context)) return
        UpdateUtmMediumControl.getResult(
            context,
            userId = AccountUtils.getId(context),
            utmSource = AccountUtils.getSourceName(context) ?: "",
            utmMedium = AccountUtils.getUtmMedium(context) ?: "",
            campaignName = AccountUtils.getCampaignName(context) ?: "",
            installReferrer = AccountUtils.getInstallReferrer(context) ?: "",
            onResult = UpdateUtmMediumCallback(context)::onUpdateUtmMedium
        )
    }

    /**
     * Tenjin's attribution, taken at the start and stored before the registration, which waits for
     * the campaign name: an empty one means the attribution came without a campaign.
     */
    fun takeTenjinAttribution(context: Context) {
        // Start time, so the tracked duration is the milliseconds Tenjin took to answer; for
        // example, asked at 1,000 and answered at 1,450 tracks 450.
        val askedAt = System.currentTimeMillis()
        TenjinSDK.getInstance(context).getAttributionInfo { data ->
            AnalyticsEvents.trackTenjinDataFetch(context, System.currentTimeMillis() - askedAt)
            // Missing keys store null for the advertising id, network and campaign id; only the
            // campaign name is turned into an empty string.
            AccountUtils.setTenjinAdvertisingId(context, data["advertising_id"])
            AccountUtils.setTenjinAdNetwork(context, data["ad_network"])
            AccountUtils.setTenjinCampaignId(context, data["campaign_id"])
            AccountUtils.setTenjinCampaignName(context, data["campaign_name"].orEmpty())
        }
    }

    /** Sends the attribution after the session starts, until the server has taken it (the flag hasUpdatedTenjinUserInfo reads). */
    fun updateTenjinUserInfo(context: Context) {
        // Once the server has accepted the attribution, later calls return at once.
        if (AccountUtils.hasUpdatedTenjinUserInfo(context)) return
        TenjinSDK.getInstance(context).getAttributionInfo { data ->
            GlobalScope.launch(Dispatchers.IO) {
                // The request runs in an IO coroutine. Missing attribution values are sent as
                // empty strings, and the reply goes back to the main thread.
                UpdateTenjinUserInfoControl.updateTenjinUserInfo(context, data["advertising_id"].orEmpty(), data["ad_network"].orEmpty(),
                    data["campaign_id"].orEmpty(), data["campaign_name"].orEmpty(), callback = onMain(TenjinUserInfoCallback(context)))
            }
        }
    }

    // region games

    fun isPackageInstalled(context: Context, packageName: String): Boolean = context.isPackageVersionAtLeast(packageName)

    /**
     * Aliases of isPackageInstalled, so apps and games share the same installed check.
     */
    fun isAppInstalled(context: Context, packageName: String) = isPackageInstalled(context, packageName)

    fun isGameInstalled(context: Context, packageName: String) = isPackageInstalled(context, packageName)

    /** Installed; with [countDebugBuild] the game's ".debug" build counts too. */
    fun isGameReady(context: Context, packageName: String, countDebugBuild: Boolean = true): Boolean =
        isPackageInstalled(context, packageName) || (countDebugBuild && isPackageInstalled(context, "$packageName.debug"))

    /** The installed app's label, else the name in the games list, else the package name. */
    fun getAppName(context: Context, packageName: String): String = try {
        // Throws when the package is not installed, which sends the lookup to the stored games
        // list.
        context.packageManager.let { it.getApplicationLabel(it.getApplicationInfo(packageName, 0)).toString() }
    } catch (e: Exception) {
        // For example, an uninstalled game listed with appName "Poker" gives "Poker", and a game
        // missing from the list gives its package name.
        AccountUtils.getGamesStatusList(context)?.firstOrNull { it.packageName == packageName }?.appName ?: packageName
    }

    /**
     * Opens an installed game with the account's credentials, fetched first; a game below
     * [minVersionCode] or not installed opens its store page instead.
     */
    fun launchGame(context: Context, packageName: String, pushData: Map<String, String>? = null, referrer: String? = null, minVersionCode: Int = 0) {
        if (!context.isPackageVersionAtLeast(packageName, minVersionCode)) {
            // A connected game no longer on the device is reported (uninstalled_game).
            if (!isGameReady(context, packageName) && AccountUtils.getGamesStatusItem(context, packageName)?.isBuilt == true) {
                UninstalledGameControl.getResult(context, packageName, onResult = UninstalledGameCallback)
            }
            // The store page opens whether or not the uninstall was reported; the report's result
            // is not awaited.
            openStoreListing(context, packageName, referrer)
            return
        }
        // Recorded for the launch that GamesDetailCallback starts later, and a non-Activity
        // context stores null. pushData waits here until launchGen7 copies it into the intent.
        GameCenterAppOpenManager.activity = context as? Activity
        GameCenterAppOpenManager.pushData = pushData
        // The game starts only from this request's callback, after the credentials are stored.
        GetGamesDetailControl.getResult(context, onResult = GamesDetailCallback(context, packageName))
    }

    fun openGame(context: Context, packageName: String) = launchGame(context, packageName)

    fun openApp(context: Context, packageName: String, pushData: Map<String, String>?, referrer: String?) =
        launchGame(context, packageName, pushData, referrer)

    /** False when the game isn't installed, so the caller can open the app instead. */
    fun tryOpenGame(context: Context, packageName: String): Boolean {
        // Counts the game's ".debug" build as well, so a device that has only the debug build
        // still opens it.
        if (!isGameReady(context, packageName)) return false
        launchGame(context, packageName)
        return true
    }

    /** Starts the game's launch intent with the account's user id, token and time. */
    private fun launchGen7(context: Context, packageName: String, userId: Any?, sign: Any?, time: Any?, region: String? = null) {
        // With no launch intent for the package, nothing starts, and the pending pushData is not
        // cleared.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        // Values are sent as strings, and a null value gives a null extra.
        intent.putExtra("user_id", userId?.toString()).putExtra("sign", sign?.toString()).putExtra("time", time?.toString())
        region?.let { intent.putExtra("region", it) }
        // Each push entry becomes a string extra added after the account extras, so a push key
        // named user_id, sign or time replaces the account value.
        GameCenterAppOpenManager.pushData?.forEach { (key, value) -> intent.putExtra(key, value) }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Cleared after use, so a later launch without push data does not send these extras again.
        GameCenterAppOpenManager.pushData = null
    }

    private fun launchGen7Us(context: Context, packageName: String, userId: Any?, sign: Any?, time: Any?) =
        launchGen7(context, packageName, userId, sign, time, "us")

    /**
     * For example, host package a.b and game c.d give
     * "&referrer=utm_source%3Da.b%26utm_medium%3Dc.d", which decodes to
     * utm_source=a.b&utm_medium=c.d. The leading & lets it follow id= in the store query.
     */
    fun getReferrerParam(context: Context, packageName: String): String =
        "&referrer=utm_source%3D${context.packageName}%26utm_medium%3D$packageName"

    /** Opens the store page of [packageName]; [storeListing] and [referrer] are appended as given. */
    fun openStoreListing(context: Context, packageName: String, referrer: String? = null, storeListing: String? = null) {
        // Both extras are pasted in raw, so each must begin with its own & and already be encoded.
        val query = "id=$packageName${storeListing.orEmpty()}${referrer.orEmpty()}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?$query"))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app handles market: links, the same intent, flags included, is retried with
            // the web store page.
            context.startActivity(Intent(intent).setData(Uri.parse("https://play.google.com/store/apps/details?$query")))
        }
    }

    fun openMissionPage(context: Context, packageName: String) {
        (context as? MainActivity)?.openMissionFragment()
    }

    fun openGamePage(context: Context, packageName: String) =
        openStoreListing(context, packageName, referrer = getReferrerParam(context, packageName))

    /** Connects ("builds") an installed game with the credentials the game saved for this account. */
    fun connectGame(context: Context, packageName: String) {
        // One connect at a time: a second call while one is pending returns without sending.
        if (connectingGame) return
        connectingGame = true
        // Boxed in Ref.ObjectRef, so GameConnectCallback gets the same mutable holders rather than
        // copies of the strings.
        val username = Ref.ObjectRef<String>().apply { element = AccountUtils.getGameUserName(context, packageName) }
        val password = Ref.ObjectRef<String>().apply { element = AccountUtils.getGamePassword(context, packageName) }
        val facebookId = AccountUtils.getGameFacebookId(context, packageName)
        val twitterId = AccountUtils.getGameTwitterId(context, packageName)
        // Same connect_method numbers as the account connects: 1 Facebook, 2 Twitter, 0 username.
        val connectMethod = if (!facebookId.isNullOrEmpty()) 1 else if (!twitterId.isNullOrEmpty()) 2 else 0
        // For example, no Facebook id and Twitter id "123" give method 2; with neither id, method
        // 0 is used. All the stored credentials are sent whichever method is chosen.
        GameConnectControl.getResult(
            context, packageName, AccountUtils.getGameVersion(context, packageName), connectMethod,
            username.element, password.element, twitterId, AccountUtils.getGameTwitterToken(context, packageName),
            facebookId, AccountUtils.getGameFacebookToken(context, packageName),
            null, { connectingGame = false }, GameConnectCallback(context, packageName, username, password)
        )
    }

    fun buildGiveawaysCenter(context: Context, callback: ((Boolean) -> Unit)? = null) {
        BuildGiveawaysCenterControl.buildGiveawaysCenter(context, onResult = GiveawaysCenterCallback(context, callback))
    }

    fun transferGems(context: Context, packageName: String, amount: Int) {
        TransferGemsControl.getResult(context, packageName, amount, callback = TransferGemsCallback(context, amount))
    }

    fun playSlotMachine(activity: Activity) {
        PlaySlotMachineControl.getResult(activity, PlaySlotMachineCallback(activity))
    }

    suspend fun spinLuckyWheel(context: Context, callback: (Boolean, LuckyWheelItem, Boolean) -> Unit) {
        SpinLuckyWheelControl.getResult(context, onResult = SpinLuckyWheelCallback(context, callback))
    }

    fun earnDollars(context: Context, eventEnum: Int) {
        EarnDollarsControl.getResult(context, eventEnum, onResult = EarnDollarsCallback(context))
    }

    fun claimInAppDollarGift(context: Context, giftId: Int, onDone: () -> Unit) {
        ClaimInAppDollarGiftControl.getResult(context, giftId, onResult = ClaimInAppDollarCallback(context, onDone)::onClaimInAppDollar)
    }

    /** Gems and tickets granted by the server (remove_obstacles); true when the totals came back. */
    suspend fun getGemsAndTicketsFromServer(context: Context, gems: Int, tickets: Int): Boolean {
        // An exception becomes a failed result that carries it, so the callback's failure path
        // handles both kinds of failure.
        val result = try {
            RemoveObstaclesControl.getResultAsync2(context, 0, gems, tickets)
        } catch (e: Exception) {
            RemoveObstaclesResult().apply { exception = e }
        }
        // RemoveObstaclesCallback2 reports through its lambda whether the totals came back, and
        // the flag is read once that call returns.
        var granted = false
        RemoveObstaclesCallback2(context) { granted = it }(result)
        return granted
    }

    /** Island positions by group: the grass stages of isle 1, the green grass of isle 2, and 12 to 15. */
    fun getGrassStageIds(): List<Int> = (0..6).toList()

    /**
     * Five ids, 7 through 11; the grass group above has seven, 0 through 6.
     */
    fun getGreenGrassStageIds(): List<Int> = (7..11).toList()

    /**
     * Four ids, 12 through 15, so the three groups cover 0 to 15 without overlap.
     */
    fun getIds12To15(): List<Int> = (12..15).toList()

    /** The first listed game not yet connected, partner apps left out. */
    fun getRecommendedGame(context: Context): GamesStatusItem? = AccountUtils.getGamesStatusList(context)?.firstOrNull {
        // Null when no list is stored, or when every listed game is connected or a partner app.
        // Among the rest, list order decides.
        it.gameConnectStatus != GamesStatusItem.CONNECTED && !PackageLists.isPartnerAppPackage(it.packageName)
    }

    /** The shown items refreshed from [source] by package name; nothing shown yet shows all of it. */
    fun replaceWithMatchingItems(items: List<GamesStatusItem>, source: List<GamesStatusItem>): List<GamesStatusItem> =
        if (items.isEmpty()) source else items.mapNotNull { item -> source.firstOrNull { it.packageName == item.packageName } }

    /**
     * The first matching list wins, so the order of these checks decides the family of a package
     * that is in two lists. Anything unmatched is "app".
     */
    private fun gameFamily(packageName: String): String = when {
        PackageLists.isCoinGamePackage(packageName) -> "coin"
        PackageLists.isQuizPackage(packageName) -> "quiz"
        PackageLists.isSolitairePackage(packageName) -> "solitaire"
        PackageLists.isInBlackjackList(packageName) -> "blackjack"
        PackageLists.isInBowlingList(packageName) -> "bowling"
        PackageLists.isInDartsList(packageName) -> "darts"
        PackageLists.isInMatch3List(packageName) -> "match3"
        PackageLists.isPokerPackage(packageName) -> "poker"
        else -> "app"
    }

    /** Game icons by family; web games are named by their family. */
    val gameIconMap: Map<String, Int> = mapOf(
        "coin" to R.drawable.ic_game_coin, "quiz" to R.drawable.ic_game_quiz, "solitaire" to R.drawable.ic_game_solitaire,
        "blackjack" to R.drawable.ic_game_blackjack, "bowling" to R.drawable.ic_game_bowling, "darts" to R.drawable.ic_game_darts,
        "match3" to R.drawable.ic_game_match3, "poker" to R.drawable.ic_game_poker, "app" to R.drawable.ic_game_app
    )

    /** Every known package to its family's icon; "spin.coin.game.v3" is the coin game's icon under building V3. */
    val packageIconMap: Map<String, Int>
        get() = (AccountUtils.getGamePackageMap().keys + "spin.coin.game.v3").associateWith { gameIconMap.getValue(gameFamily(it)) }

    /**
     * The JVM name keeps this function from clashing with the packageIconMap property's getter,
     * which also compiles to getPackageIconMap.
     */
    @JvmName("packageIcons")
    fun getPackageIconMap(): Map<String, Int> = packageIconMap

    /**
     * Null for a package that is neither in the game map nor the extra coin entry.
     */
    fun getPackageIcon(packageName: String): Int? = packageIconMap[packageName]

    /**
     * Coin games and plain apps get their own buildings; every other family shares the game
     * building.
     */
    fun getNormalBuildingId(context: Context, packageName: String): Int = when (gameFamily(packageName)) {
        "coin" -> R.drawable.img_building_coin
        "app" -> R.drawable.img_building_app
        else -> R.drawable.img_building_game
    }

    /**
     * Looks up the drawable by name; for example, index 2 gives img_game_center_tips_2. A missing
     * drawable gives 0.
     */
    fun getTipsImageRes(context: Context, index: Int): Int =
        context.resources.getIdentifier("img_game_center_tips_$index", "drawable", context.packageName)

    /**
     * Truncates toward zero, so 1.5 px becomes 1.
     */
    fun dpToPx(context: Context, dp: Int): Int = LinkManager.dpToPx(dp.toFloat(), context).toInt()

    /** False, with a toast, when there is no network. */
    fun checkNetwork(context: Context): Boolean {
        // A missing service or no active network counts as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val connected = manager?.activeNetworkInfo?.isConnected == true
        if (!connected) Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
        return connected
    }

    // endregion

    // region missions

    fun fetchMissionList(context: Context, place: GetMissionListControl.Place) {
        // Returns while a list request is pending; ResetFlagAction clears the flag, not the result
        // callback.
        if (gettingMissionList) return
        gettingMissionList = true
        GetMissionListControl.getResult(context, place, onComplete = ResetFlagAction, onResult = MissionListCallback(context))
    }

    /**
     * Claims one mission; a second claim of the same id waits for the first. The stored mission
     * gives the values the listeners get: its piggy-bank dollars, progress, type, count and gems.
     */
    fun getMissionRewards(context: Context, missionId: Int, packageName: String, onComplete: (() -> Unit)? = null) {
        // A claim already pending for this id returns at once; this call does not retry it later.
        if (claimedMissionIds.contains(missionId)) return
        claimedMissionIds.add(missionId)
        val mission = AccountUtils.getStoredMissions(context).firstOrNull { it.missionId == missionId }
        // For example, 3 of 10 gives 0.3. A target of 0 is treated as 1, so 3 of 0 gives 3.0
        // instead of dividing by zero, and a mission not stored gives 0.
        val progress = mission?.let { it.currentNum.toFloat() / it.targetNum.coerceAtLeast(1) } ?: 0f
        // The mission type and current count fill the stage and step parameters, and the reward
        // gems fill count; a mission not stored sends zeros.
        GetMissionRewardsControl.getResult(
            context, missionId, packageName, onComplete = RemoveClaimedMissionAction(missionId),
            onResult = MissionRewardsCallback(context, onComplete, mission?.rewardPiggyBankDollar ?: 0f, progress,
                mission?.missionType ?: 0, mission?.currentNum ?: 0, mission?.rewardGems ?: 0)
        )
    }

    fun claimMissionRewards(context: Context, missionId: Int, onComplete: (() -> Unit)? = null) {
        // A mission that is not in the stored list is claimed with package "*".
        val packageName = AccountUtils.getStoredMissions(context).firstOrNull { it.missionId == missionId }?.packageName ?: "*"
        getMissionRewards(context, missionId, packageName, onComplete)
    }

    fun claimMissionReward(context: Context, missionId: Int, onComplete: (() -> Unit)? = null) =
        claimMissionRewards(context, missionId, onComplete)

    /** Claims the reward for sharing the gift [giftId]; GiftParticipateCallback stores the new gem count. */
    fun getSocialSharingReward(context: Context, giftId: Int) {
        // A null result is ignored.
        GetSocialSharingRewardControl.getResult(context, giftId) { result -> result?.let(GiftParticipateCallback(context)::onGiftParticipate) }
    }

    /** Claims the offerwall gems not yet withdrawn (total less withdrawn), signed by the stored validation hash. */
    fun claimOfferWallRewards(context: Context) {
        // For example, 500 earned and 350 withdrawn claims 150; zero or less sends nothing.
        val amount = AccountUtils.getOfferwallTotal(context) - AccountUtils.getOfferwallWithdraw(context)
        if (amount <= 0) return
        // Without a stored validation check, the hash is sent empty.
        GetOfferwallRewardsControl.getResult(context, AccountUtils.getValidationCheck(context)?.hash.orEmpty(), amount,
            onResult = OfferwallRewardsCallback(context, amount))
    }

    /**
     * Returns the new status on success. A non-success status or any exception gives null, and
     * only success records the claimed index.
     */
    suspend fun claimCumulativeLoginReward(context: Context, index: Int): GiveawaysCenterStatus? = try {
        val result = ClaimCumulativeLoginRewardControl.claimReward(context, index)
        if (result.status == "SUCCESS") {
            AccountUtils.setGiveawaysCenterStatus(context, result.giveawaysCenterStatus)
            AccountUtils.setGiveawaysDollar(context, result.giveawaysCenterStatus.dollar)
            AccountUtils.setCumulativeLoginClaimedIndex(context, index)
            result.giveawaysCenterStatus
        } else null
    } catch (e: Exception) {
        logException(e)
        null
    }

    /** Claims the continuous-login rewards due (claim_continuous_login_rewards); [callback] gets what was claimed. */
    fun claimContinuousLoginReward(context: Context, callback: (ClaimContinuousLoginRewardResult.RewardClaimed) -> Unit) {
        ClaimContinuousLoginRewardControl.claimContinuousLoginReward(context, null, null, ContinuousLoginCallback(context, callback))
    }

    /** Recovers the island's power for a power-failure mission log; success shows kenken's thanks. */
    fun runPowerFailureRecovery(context: Context, missionLogId: Int) {
        // Runs on the main dispatcher, so dialogs can be shown straight after the suspend call.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = RecoverPowerControl.recoverPower(context, missionLogId)
                // Any non-success stops here with the error dialog, and nothing is stored.
                if (result.status != "SUCCESS") return@launch showErrorDialog(context, result.exception)
                AccountUtils.setGiveawaysCenterStatus(context, result.giveawaysCenterStatus)
                AccountUtils.saveGamesStatusList2(context, result.gamesStatusList)
                // The power-failure flag is cleared after the new status and games list are
                // stored.
                AccountUtils.setPowerFailure(context, false)
                (context as? MainActivity)?.let { ShowGiftRewardDialog(it, context).showGiftReward(true) }
            } catch (e: Exception) {
                showErrorDialog(context, e)
            }
        }
    }

    /** Claims a finished power-failure mission (claim_pf_mission_reward); the last one recovers the power. */
    fun claimPfMissionReward(context: Context, mission: MissionBean) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Without stored power-failure data there is no log id, and nothing is sent.
                val logId = AccountUtils.getPowerFailureData(context)?.powerFailureLogId ?: return@launch
                val result = ClaimPfMissionRewardControl.claimPfMissionReward2(context, mission.missionId, logId, mission.packageName)
                if (result.status != "SUCCESS") return@launch showErrorDialog(context, result.exception)
                AccountUtils.setGiveawaysCenterStatus(context, result.giveawaysCenterStatus)
                AccountUtils.saveGamesStatusList2(context, result.gamesStatusList)
                // Power-failure data is replaced only when the reply has it; the repair missions
                // are refreshed either way.
                result.powerFailureData?.let { AccountUtils.setPowerFailureData(context, it) }
                (context as? MainActivity)?.getDialogController()?.refreshRepairMissions()
                // Only the claim that restored the power clears the flag and shows the reward
                // dialog.
                if (result.isPowerRecovery) {
                    AccountUtils.setPowerFailure(context, false)
                    (context as? MainActivity)?.let { ShowGiftRewardDialog(it, context).showGiftReward(true) }
                }
            } catch (e: Exception) {
                showErrorDialog(context, e)
            }
        }
    }

    /** Time left until the island repairs itself, e.g. "3時間05分". */
    fun getPowerFailureRemainingTime(context: Context): String {
        // For example, a recoverTime 11,100,000 ms after now leaves 185 minutes, formatted as
        // 3時間05分. A time that has passed or is missing gives 0時間00分.
        val left = ((AccountUtils.getPowerFailureData(context)?.recoverTime ?: 0L) - System.currentTimeMillis()).coerceAtLeast(0L) / 60000
        return String.format(Locale.JAPAN, "%d時間%02d分", left / 60, left % 60)
    }

    /**
     * A context that is not a MainActivity shows nothing, as with every power-failure dialog
     * below.
     */
    fun showPfAppreciationDialog(context: Context) {
        (context as? MainActivity)?.let { ShowCleanupHintDialog(it, context).showCleanupHint(true) }
    }

    fun showPfTalkDialog(context: Context) {
        (context as? MainActivity)?.let { ShowObstaclePrompt(it, context).showObstaclePrompt(null) }
    }

    fun showPfThanksDialog(context: Context) {
        val activity = context as? MainActivity ?: return
        // The answer goes to LoginPromptCallback.
        DateFormatter.showChoiceDialog(activity, "錆びたネジを交換すれば、また動くはず！\n島の修理を手伝ってくれる？",
            ContextCompat.getDrawable(context, R.drawable.img_kenken_wroker_please),
            DateFormatter.DialogOptions(true, "手伝う", "やめる"), LoginPromptCallback(activity, context)::onLoginResult)
    }

    fun showPfRemainingTimeDialog(context: Context) {
        val activity = context as? MainActivity ?: return
        // The remaining time is read when the dialog opens and is not updated while it is shown.
        DateFormatter.showChoiceDialog(activity, "手伝ってくれないと、建物の修復まであと" + getPowerFailureRemainingTime(context) + "かかるよ…\nやっぱり手伝ってくれる？",
            ContextCompat.getDrawable(context, R.drawable.img_kenken_wroker_please),
            DateFormatter.DialogOptions(true, "手伝う", "やめる"), LoginDeclineCallback(activity, context)::onLoginDeclined)
    }

    fun showRewardDialog(context: Context, mission: MissionBean?, toMail: Boolean) {
        (context as? MainActivity)?.showRewardDialog(mission, toMail)
    }

    private fun refreshMainActivity(context: Context) {
        (context as? MainActivity)?.refreshMainPage()
    }

    // endregion

    // region mail

    /** Refreshes the mail list. */
    fun refresh(context: Context) {
        // MailListCallback, with no onComplete, stores the list and notifies listeners.
        GetMailListControl.getResult(context, null, null, MailListCallback(context, null))
    }

    /** Reads (and so marks read) one mail; null when the request fails. */
    suspend fun getMailDetail(context: Context, mailId: Int): MailBean? = try {
        // The result is returned whatever its status. The stored mail status changes only on
        // success, and an exception gives null.
        ReadMailControl.readMail(context, mailId).also {
            if (it.status == "SUCCESS") AccountUtils.setMailStatus2(context, mailId, it.mailStatus)
        }
    } catch (e: Exception) {
        logException(e)
        null
    }

    /**
     * Claims a mail's rewards: the balances come from the server, the mail is stored claimed with
     * the gems-back wheel the server chose, and listeners hear of the claim. Null on failure.
     */
    suspend fun claimMailRewards(context: Context, mailId: Int): ClaimMailRewardsResult? = try {
        ClaimMailRewardsControl.claimMailRewards(context, mailId).also { result ->
            if (result.status == "SUCCESS") {
                // Balances come from the giveaways center in the reply.
                applyGiveawaysCenter(context, result.giveawaysCenter)
                // The stored mail objects are changed in place and the whole list is saved back; a
                // mail missing from the list leaves it as it was.
                val mails = AccountUtils.getMailList(context)
                mails.firstOrNull { it.mailId == mailId }?.let { mail ->
                    result.gemsBackWheelSettings?.let {
                        // Compared before the assignment below, so settingsChanged tells the
                        // caller whether the wheel items differ from what the mail held. A reply
                        // without settings does not set the flag and leaves the mail's wheel
                        // unchanged.
                        result.settingsChanged = mail.gemsBackWheelSettings?.items != it.items
                        mail.gemsBackWheelSettings = it
                    }
                    mail.mailStatus = MailBean.Status.CLAIMED.value
                }
                AccountUtils.setMailList(context, mails)
                // Listeners run after the list is saved.
                listeners.forEach { it.onMailRewardsClaimed(mailId) }
            }
        }
    } catch (e: Exception) {
        logException(e)
        null
    }

    suspend fun collectAllRewards(context: Context): CollectAllRewardsResult? = try {
        // MailListCallback2 gets the status and list whether or not the collect succeeded; the
        // balances are stored only on success.
        CollectAllRewardsControl.collectAllRewards2(context).also { result ->
            if (result.status == "SUCCESS") applyGiveawaysCenter(context, result.giveawaysCenter)
            MailListCallback2(context, null)(result.status, result.mailList)
        }
    } catch (e: Exception) {
        logException(e)
        null
    }

    /**
     * The dollar amount is stored twice: inside the status, and again as the separate giveaways
     * dollar value.
     */
    private fun applyGiveawaysCenter(context: Context, status: GiveawaysCenterStatus) {
        AccountUtils.setGiveawaysCenterStatus(context, status)
        AccountUtils.setGiveawaysDollar(context, status.dollar)
    }

    /** Marks the mail deleted at once; a failed delete puts its status back with a toast. */
    fun deleteMailById(context: Context, mailId: Int) {
        // The status is kept so ShowErrorToastCallback can restore it; a mail that is not found is
        // restored as read.
        val status = AccountUtils.getMail(context, mailId)?.mailStatus ?: MailBean.Status.READ.value
        // Deleted locally before the request, so the list updates at once.
        AccountUtils.deleteMail(context, mailId)
        DeleteMailControl.deleteMail(context, mailId, onResult = ShowErrorToastCallback(context, mailId, status))
    }

    /** Deletes every read mail; [onStart] runs before the request, [onFinish] then [onComplete] after it, whatever its outcome. */
    fun deleteMail(context: Context, onStart: () -> Unit, onFinish: () -> Unit, onComplete: () -> Unit) {
        // onFinish always runs before onComplete, inside one completion lambda.
        DeleteMailControl.deleteAllMails(context, onStart, { onFinish(); onComplete() }, MailListCallback2(context, null))
    }

    // endregion

    // region friends

    fun updateFriendList(context: Context, onComplete: (() -> Unit)? = null) {
        // onComplete goes to the control, not to FriendsListCallback, and a null result skips the
        // callback.
        GetFriendsListControl.getResult(context, onComplete = onComplete) { result -> result?.let(FriendsListCallback(context)) }
    }

    /** Fetches the recommended friends for the requests tab. */
    fun loginAccount(context: Context) {
        GetFriendRecommendListControl.getResult(context, onResult = RecommendedFriendsCallback(null)::notifyRecommendedFriends)
    }

    /** Sends a friend request by friend code; [callback] gets true when it was sent. */
    fun submitInput(context: Context, friendCode: String, callback: (Boolean) -> Unit) {
        AddFriendControl.getResult(context, friendCode, onResult = AddFriendCallback(context, callback))
    }

    fun revokeFriendRequest(context: Context, friendUserId: Int) {
        // A null result is ignored.
        RevokedFriendRequestControl.getResult(context, friendUserId) { result -> result?.let(RevokeFriendCallback) }
    }

    fun responseFriendRequest(context: Context, requestFriendId: Int, respond: Int) {
        // A null result is ignored; otherwise AddFriendCallback2 handles the response.
        ResponseFriendRequestControl.getResult(context, requestFriendId, respond) { result -> result?.let(AddFriendCallback2(context)) }
    }

    fun deleteFriend(context: Context, friendUserId: Int) {
        DeleteFriendControl.getResult(context, friendUserId, onResult = DeleteFriendCallback(context))
    }

    /**
     * For example, 4 sent with a limit of 5 gives true, and 5 of 5 gives false.
     */
    fun isBelowDailyLimit(context: Context): Boolean =
        AccountUtils.getBoomerangSentToday(context) < AccountUtils.getBoomerangLimit(context)

    /** Queues a frisbee; the queue sends one at a time. */
    fun addBoomerang(context: Context, bean: BoomerangBean) {
        boomerangQueue.add(bean)
        // A size of 1 after adding means the queue was empty and no send was running, so this
        // starts one. Otherwise the running chain reaches the new bean in turn.
        if (boomerangQueue.size == 1) sendNextBoomerang(context)
    }

    // endregion
}

/** The launch a game's credentials are being fetched for: its activity and the extras it passes on. */
internal object GameCenterAppOpenManager {
    /**
     * Set by launchGame and cleared by startGame after the launch.
     */
    var activity: Activity? = null
    /**
     * Extras for the next launch; launchGen7 copies them into the intent and then clears them.
     */
    var pushData: Map<String, String>? = null
}
