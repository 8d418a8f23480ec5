package app.fennetia.sdk

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.widget.Toast
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.results.AddFriendResult
import app.fennetia.sdk.results.BuildGiveawaysCenterResult
import app.fennetia.sdk.results.ClaimBoomerangRewardResult
import app.fennetia.sdk.results.ClaimContinuousLoginRewardResult
import app.fennetia.sdk.results.GetFriendsListResult
import app.fennetia.sdk.results.GetGamesDetailResult
import app.fennetia.sdk.results.GetMailListResult
import app.fennetia.sdk.results.GetMissionListResult
import app.fennetia.sdk.results.GetMissionRewardsResult
import app.fennetia.sdk.results.GetOfferwallRewardsResult
import app.fennetia.sdk.results.LuckyWheelItem
import app.fennetia.sdk.results.ProfileResult
import app.fennetia.sdk.results.SpinLuckyWheelResult
import app.fennetia.sdk.results.TransferGemsResult
import app.fennetia.sdk.results.UninstalledGameResult
import app.fennetia.sdk.results.UpdateTenjinUserInfoResult
import app.member.center.jp.R

/**
 * A single instance for the whole process. All callbacks share its queue, claimed ids and listener
 * list.
 */
object GameManager {

    private var gettingMissionList = false

    var boomerangQueue = mutableListOf<ClaimBoomerangRewardResult>()

    private val claimedMissionIds = mutableListOf<Int>()

    private fun launchGame(activity: Activity, packageName: String) {
        UiThread.run {
            val userId = AccountUtils.getUserId(activity)
            val sign = AccountUtils.getToken(activity)
            val time = AccountUtils.getTime(activity)

            // The account's region decides which launcher receives the same user id, token and
            // time.
            if (AccountUtils.isGlobal(activity)) {
                launchGen7(activity, packageName, userId, sign, time)
            } else {
                launchGen7Us(activity, packageName, userId, sign, time)
            }
            // The stored activity is cleared once the launch has been issued.
            GameCenterAppOpenManager.activity = null
        }
    }

    /**
     * Both "already requested" codes share one message. Any unlisted code, including an empty one,
     * falls back to the generic message.
     */
    private fun getFriendErrorMessage(context: Context, error: String): String {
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
     * The callback receives true only for SUCCESS. Every other status gets a toast and false.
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

    private fun processBoomerangQueue(context: Context) {
        // Every request uses the boomerang id stored in AccountUtils. The queued results are never
        // read, so only the queue's size decides how many more claims follow.
        API.claimBoomerangReward(context, AccountUtils.getBoomerangId(context), BoomerangClaimCallback(context), ErrorHandler.INSTANCE)
    }

    private class BoomerangClaimCallback(private val context: Context) : (ClaimBoomerangRewardResult) -> Unit {
        override fun invoke(result: ClaimBoomerangRewardResult) {
            // The head entry is dropped before the status is checked, so a failed claim is still
            // consumed and never retried. The next request goes out only from this callback, so
            // claims run one at a time.
            boomerangQueue.removeAt(0)
            Log.d("boomerang", "pop, size = ${boomerangQueue.size}")
            if (result.status == "SUCCESS") {
                val gems = result.claimBoomerangRewardResult.gemsClaimed
                AccountUtils.addGems(context, gems)
                for (listener in listeners) {
                    listener.onFriendRequestResponded(gems)
                }
            }
            if (boomerangQueue.isNotEmpty()) {
                processBoomerangQueue(context)
            }
        }
    }

    private class GamesDetailCallback(private val activity: Activity, private val gamePackage: String) : (GetGamesDetailResult) -> Unit {
        override fun invoke(result: GetGamesDetailResult) {
            if (result.status == "SUCCESS") {
                for (item in result.gamesDetail) {
                    // Credentials are stored only for packages present in the game package map,
                    // and other entries are ignored. The game launches only on success.
                    if (AccountUtils.getGamePackageMap().keys.contains(item.packageName)) {
                        AccountUtils.setGameUserName(activity, item.packageName, item.username)
                        AccountUtils.setGamePassword(activity, item.packageName, item.password)
                    }
                }
                launchGame(activity, gamePackage)
            }
        }
    }

    class ProfileCallback(private val context: Context) : (ProfileResult) -> Unit {
        override fun invoke(result: ProfileResult) {
            if (result.errors != null) {
                val dialog = when {
                    result.errors.badNickname != null -> DialogFactory.createNicknameRenameDialog(context)
                    result.errors.duplicatedNickname -> DialogFactory.createNicknameDuplicateDialog(context)
                    else -> null
                }
                // Dismissing either error dialog reopens the nickname entry dialog. An error
                // carrying neither flag shows nothing.
                dialog?.setOnDismissListener { di -> showNicknameDialog(context, di) }
                dialog?.show()
            } else {
                DialogFactory.changeNicknameSuccessDialog(context).show()
                val nickname = result.nickname
                // The success dialog is shown even when no nickname comes back. The nickname is
                // stored and the counter incremented only when one does.
                if (nickname != null) {
                    AccountUtils.setNickname(context, nickname)
                    AccountUtils.incrementCounter(context)
                    AnalyticsEvents.logNicknameChanged(context)
                }
            }
        }
        
        private fun showNicknameDialog(context: Context, di: DialogInterface) {
            DialogFactory.changeNicknameDialog(context).show()
        }
    }

    private val listeners = ArrayList<InGameListener>()

    private class MailListCallback(private val context: Context, private val onComplete: (() -> Unit)?) : (GetMailListResult) -> Unit {
        override fun invoke(getMailListResult: GetMailListResult) {
            if (getMailListResult.status == "SUCCESS") {
                AccountUtils.setMailList(context, getMailListResult.mailList)
                // The caller's completion runs before the listeners, and only on success.
                onComplete?.invoke()
                for (listener in listeners) {
                    listener.onMailListUpdated(getMailListResult.mailList)
                }
            }
        }
    }

    private class MissionListCallback(private val context: Context) : (GetMissionListResult) -> Unit {
        override fun invoke(result: GetMissionListResult) {
            if (result.status == "SUCCESS") {
                AccountUtils.saveMissionList(context, result.missionList)
                AccountUtils.setCrossPromotionList(context, result.crossPromotionList)
            }
        }
    }

    private class TenjinUserInfoCallback(private val context: Context) : (UpdateTenjinUserInfoResult) -> Unit {
        override fun invoke(result: UpdateTenjinUserInfoResult) {
            logDebug(GameManager, "processUpdateTenjinUserInfoResult: status = ${result.status}, result = ${result.result}")
            if (result.status == "SUCCESS") {
                AccountUtils.setHasUpdateTenjinUserInfo(context, true)
            }
        }
    }

    private class MissionRewardsCallback(private val context: Context, private val onComplete: (() -> Unit)?, private val dollarReward: Float, private val progress: Float, private val stage: Int, private val step: Int, private val count: Int) : (GetMissionRewardsResult) -> Unit {
        override fun invoke(result: GetMissionRewardsResult) {
            Log.d("GameManager", "GetMissionRewardsResult, status(${result.status}, $result)")
            if (result.status == "SUCCESS") {
                // Read the previous island status before setGiveawaysCenterStatus below overwrites
                // it. Otherwise stateChanged would always be false.
                val prevState = AccountUtils.getIslandStatus(context)
                val newState = result.giveawaysCenterStatus.islandStatus
                val stateChanged = prevState != newState
                // The server total replaces the local gem count outright here, whereas the
                // offerwall path adds to it.
                AccountUtils.setGems(context, result.gems)
                AccountUtils.saveMissionList(context, result.missionList)
                AccountUtils.setGiveawayTickets(context, result.giveawaysCenterStatus.tickets)
                AccountUtils.setLuckyWheelNum(context, result.giveawaysCenterStatus.luckyWheelNum)
                AccountUtils.setGiveawaysCenterStatus(context, result.giveawaysCenterStatus)
                AccountUtils.saveGamesStatusList2(context, result.gamesStatusList)
                val bank = AccountUtils.getPiggyBank(context)
                // The bank object is changed in place. Nothing happens when there is no piggy
                // bank.
                bank?.let { it.dollar += dollarReward}
                result.missionChallengeData?.let { AccountUtils.saveMissionChallenge(context, it) }
                result.gameStatus?.let { AccountUtils.updateGamesStatus(context, it) }
                AccountUtils.incrementClaimedMissions(context)
                result.group?.let { AccountUtils.setQuizGroup(context, it) }
                for (listener in listeners) {
                    listener.onMissionCompleted(stateChanged, result.gameStatus, progress, stage, step, dollarReward, count)
                }
                // Runs only on success, and only after every listener has been told.
                onComplete?.invoke()
            } else {
                showErrorDialog(context, result.exception)
            }
        }
    }

    private fun showErrorDialog(context: Context, exception: String?) {
        // Every exception value, null included, ends in the same generic message.
        val errorMessage = when (exception) {
            "INVALID_MISSION" -> context.getString(R.string.oops)
            else -> context.getString(R.string.oops)
        }
        DialogFactory.createErrorDialog(context, errorMessage).show()
    }

    private class OfferwallRewardsCallback(private val context: Context, private val amount: Int) : (GetOfferwallRewardsResult) -> Unit {
        override fun invoke(result: GetOfferwallRewardsResult) {
            if (result.status == "SUCCESS") {
                // Both counters get the same amount. A successful result must carry
                // validationCheck, and `!!` throws if it is null, after the gems are already
                // added.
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

    private class SpinLuckyWheelCallback(private val context: Context, private val callback: (Boolean, LuckyWheelItem, Boolean) -> Unit) : (SpinLuckyWheelResult) -> Unit {
        override fun invoke(result: SpinLuckyWheelResult) {
            logDebug(GameManager, "SpinLuckyWheelResult: status = ${result.status}")
            if (result.status == "SUCCESS") {
                // Capture the old wheel items before setLuckyWheelSettings replaces them. The !=
                // compares list contents, not identity.
                val prevItems = AccountUtils.getLuckyWheelSettings().items
                val newItems = result.luckyWheelSettings.items
                val contentChanged = prevItems != newItems

                AccountUtils.setGems(context, result.giveawaysCenterStatus.gems)
                AccountUtils.setGiveawaysDollar(context, result.giveawaysCenterStatus.dollar)
                AccountUtils.setLuckyWheelNum(context, result.giveawaysCenterStatus.luckyWheelNum)
                AccountUtils.setLuckyWheelSettings(result.luckyWheelSettings)

                callback(true, result.itemWon, contentChanged)
            } else {
                // A failed spin still invokes the callback, with a default item and contentChanged
                // false. The callback runs before the toast appears.
                callback(false, LuckyWheelItem(), false)
                Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private object ResetFlagAction : () -> Unit {
        override fun invoke() {
            gettingMissionList = false
        }
    }

    /**
     * Removes by position, not by value. The index must still point at the same entry when this
     * runs, because any earlier removal shifts later positions down by one.
     */
    private class RemoveClaimedMissionAction(private val index: Int) : () -> Unit {
        override fun invoke() {
            claimedMissionIds.removeAt(index)
        }
    }

    /**
     * A successful result causes no local change, and a failure is ignored.
     */
    private object UninstalledGameCallback : (UninstalledGameResult) -> Unit {
        override fun invoke(result: UninstalledGameResult) {
            if (result.status == "SUCCESS") {
            }
        }
    }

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

    private class GiveawaysCenterCallback(private val context: Context, private val callback: ((Boolean) -> Unit)? = null) : (BuildGiveawaysCenterResult) -> Unit {
        override fun invoke(it: BuildGiveawaysCenterResult) {
            if (it.status == "SUCCESS") {
                AccountUtils.setGiveawaysStatusCompleted(context)
                for (listener in listeners) {
                    listener.onRewardsReset()
                }
                // When the result has no status, the previously stored center status is kept.
                if (it.giveawaysCenterStatus != null) {
                    AccountUtils.setGiveawaysCenterStatus(context, it.giveawaysCenterStatus)
                }
                callback?.invoke(true)
            } else {
                val message = context.getString(R.string.oops)
                DialogFactory.createErrorDialog(context, message)
                callback?.invoke(false)
            }
        }
    }

    private class ContinuousLoginCallback(private val context: Context, private val callback: (ClaimContinuousLoginRewardResult.RewardClaimed) -> Unit) : (ClaimContinuousLoginRewardResult) -> Unit {
        override fun invoke(it: ClaimContinuousLoginRewardResult) {
            logDebug(GameManager, "processClaimContinuousLoginRewardResult, $it")
            // Statuses other than SUCCESS and FAILED are ignored. FAILED only marks the stored
            // continuous login state and does not invoke the callback.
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

    class FriendsListCallback(private val context: Context, private val onComplete: (() -> Unit)? = null) : (GetFriendsListResult) -> Unit {
        override fun invoke(result: GetFriendsListResult) {
            if (result.status == "SUCCESS") {
                // A successful fetch clears the friend tab badge count to zero.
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
                // Every listener receives the new friend list before any receives the request
                // counts.
                for (listener in listeners) {
                    listener.onFriendRequestChanged(result.pendingRequest, result.sentRequest)
                }
            }
            // Unlike the mail and mission callbacks, completion runs whether or not the fetch
            // succeeded.
            onComplete?.invoke()
        }
    }

}
