package app.fennetia.sdk

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat

import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.results.AccountRegisterResult
import app.fennetia.sdk.results.AccountThirdPartyLoginResult
import app.fennetia.sdk.results.ClaimInAppDollarResult
import app.fennetia.sdk.results.ClaimPassiveGemsResult
import app.fennetia.sdk.results.GetRecommendedFriendListResult
import app.fennetia.sdk.results.GetUpdateUtmMediumResult
import app.fennetia.sdk.results.GiftParticipateResult
import app.fennetia.sdk.results.RemoveObstaclesResult

import app.member.center.jp.R

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager

object GameManager {

    class ClaimPassiveGemsCallback(private val context: Context, private val onDone: (() -> Unit)?) {
        fun onClaimPassiveGems(it: ClaimPassiveGemsResult) {
            if (it.status == "SUCCESS") {
                // Gems are always overwritten on success, while the two status blocks are stored
                // only when the result carries them.
                AccountUtils.setGems(context, it.gems)
                it.giveawaysCenterStatus?.let { status ->
                    AccountUtils.setGiveawaysCenterStatus(context, status)
                }
                it.gameStatus?.let { status ->
                    AccountUtils.updateGamesStatus(context, status)
                }
                // onDone runs only on success. A failure shows the error dialog instead.
                onDone?.invoke()
            } else {
                showErrorDialog(context, it.exception)
            }
        }
    }

    class AccountRegisterCallback(private val context: Context) {
        fun onAccountRegistered(it: AccountRegisterResult) {
            if (it.status == "SUCCESS") {
                logDebug(GameManager, "register success")
                DateFormatter.logEvent(context, "register_success",
                    Bundle().apply { putString("group", it.group.group.toString()) })
                AccountUtils.addLoginCount(context, 1)
                AccountUtils.applyRegisterResult(context, it)
                setLoggedIn(true)
                // This runs after the register result is applied and the logged-in flag is set, so
                // listeners see the new account state.
                listeners.forEach { it.onSessionReset() }
            } else {
                // While the rating promo is active, a failed registration shows the announcement
                // dialog instead of the error dialog.
                if (AccountUtils.isRatingPromoActive(context)) {
                    DialogFactory.createAnnouncementDialog(context).show()
                } else {
                    logDebug(GameManager, "register failed, status(" + it.status + ")")
                    showErrorDialog(context, it.exception)
                }
            }
        }
    }

    class LoginDeclineCallback(private val activity: MainActivity, private val context: Context) {
        fun onLoginDeclined(b: Boolean?) {
            DateFormatter.dismissTalkDialog(activity)
            // A null result leaves the stored help status unchanged and is handled as a decline.
            b?.let { AccountUtils.setHelpStatus(context, it) }
            if (b == true) {
                GameManager.showPfAppreciationDialog(context)
            } else {
                // Each decline path logs its own code: 3 here, 2 for the login prompt and 0 for
                // the shake confirmation.
                AnalyticsEvents.logHelpDeclined(context, 3)
            }
        }
    }

    class LoginPromptCallback(private val activity: MainActivity, private val context: Context) {
        fun onLoginResult(b: Boolean?) {
            DateFormatter.dismissTalkDialog(activity)
            b?.let { AccountUtils.setHelpStatus(context, it) }
            if (b == true) {
                GameManager.showPfAppreciationDialog(context)
            } else {
                AnalyticsEvents.logHelpDeclined(context, 2)
                GameManager.showPfRemainingTimeDialog(context)
            }
        }
    }

    class ShowShakeDialog(private val activity: MainActivity, private val context: Context, private val text: String) {
        /**
         * The incoming flag is ignored. This only opens the first talk dialog of the chain that
         * ends in ShakeConfirmCallback.
         */
        fun onShakeDetected(b: Boolean?) {
            DateFormatter.showTalkDialog(activity, "けんけんが島の点検中に気付いたんだ…！",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_worker_shake),
                onResult = ShakeFollowUpCallback(activity, text, context)::showShakeFollowUp)
        }

        class ShakeFollowUpCallback(private val activity: MainActivity, private val text: String, private val context: Context) {
            fun showShakeFollowUp(b: Boolean?) {
                DateFormatter.showChoiceDialog(activity, text, ContextCompat.getDrawable(context, R.drawable.img_kenken_wroker_please),
                    DateFormatter.DialogOptions(true, "手伝う", "やめる"),
                    ShakeConfirmCallback(activity, context)::onShakeConfirmed)
            }

            class ShakeConfirmCallback(private val activity: MainActivity, private val context: Context) {
                fun onShakeConfirmed(b: Boolean?) {
                    DateFormatter.dismissTalkDialog(activity)
                    if (b == true) {
                        GameManager.showPfAppreciationDialog(context)
                    } else {
                        AnalyticsEvents.logHelpDeclined(context, 0)
                        GameManager.showPfTalkDialog(context)
                    }
                }
            }
        }
    }

    class ShowCleanupHintDialog(private val activity: MainActivity, private val context: Context) {
        fun showCleanupHint(b: Boolean?) {
            // The remaining time is read when the dialog opens, not when the callback is created.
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

    class ShowDialogAction(private val dialog: GameCenterDialog?) {
        fun showDialog() {
            // A null dialog makes this a no-op.
            dialog?.show()
        }
    }

    class DismissDialogAction(private val dialog: GameCenterDialog?) {
        fun dismissDialog() {
            dialog?.dismiss()
        }
    }

    class FacebookLoginCallback(private val context: Context, private val accessToken: AccessToken) {
        fun onThirdPartyLogin(it: AccountThirdPartyLoginResult) {
            if (it.status == "SUCCESS") {
                AccountUtils.addLoginCount(context, 1)
                AccountUtils.applyThirdPartyLogin(context, it)
                setLoggedIn(true)
                // A returning connection shows the image dialog and refreshes the main activity. A
                // first-time connection shows only the success dialog.
                if (!it.firstTimeConnect) {
                    val dialog = DialogFactory.buildImageDialog(context, R.drawable.iaa_facebook_connect)
                    dialog.show()
                    refreshMainActivity(context)
                } else {
                    DialogFactory.createThirdPartySuccessDialog(context).show()
                }
                // Listeners are told to reset only after the login count, account data and
                // logged-in flag are all stored.
                listeners.forEach { it.onSessionReset() }
            } else {
                val bundle = Bundle()
                // The fail dialog receives the token that was used for this login attempt, not the
                // current SDK token.
                bundle.putString("token", accessToken.token)
                bundle.putString("error", "Login with Facebook fail")
                DialogFactory.createThirdPartyFailDialog(context, bundle).show()
                // log out on fb s.d.k
                AccessToken.getCurrentAccessToken()?.let { token ->
                    // revoke permission
                    val endPoint = "/me/permissions/"
                    // Any exception from building or sending the revoke request is swallowed, so
                    // the failure dialog already shown is the only visible result.
                    try {
                        val delRequest = GraphRequest(token, endPoint, null, HttpMethod.DELETE, { response ->
                            logOutFacebook(response)
                        })
                        delRequest.executeAsync()
                    } catch (e: Exception) {
                    }
                }
            }
        }

        private fun logOutFacebook(response: GraphResponse) {
            AccessToken.setCurrentAccessToken(null)
            LoginManager.getInstance().logOut()
        }
    }

    class GiftParticipateCallback(private val context: Context) {
        fun onGiftParticipate(it: GiftParticipateResult) {
            Log.d("GameManager", "getSocialSharingReward, result status = " + it.status)
            if (it.status == "SUCCESS") {
                val info = it.giveawaysCenterStatus
                // Failures are ignored here: no dialog is shown and nothing is stored.
                AccountUtils.setGems(context, info.gems)
                listeners.forEach { it.onPowerFailureUpdated(info.gems) }
            }
        }
    }

    class ClaimInAppDollarCallback(private val context: Context, private val onDone: () -> Unit) {
        fun onClaimInAppDollar(it: ClaimInAppDollarResult) {
            logDebug(GameManager, "claimInAppDollarResult: status = " + it.status)
            if (it.status == "SUCCESS") {
                AccountUtils.setGiveawaysDollar(context, it.userItem.dollar)
                // onDone is not called on failure, so a caller waiting on it gets no signal then.
                onDone()
            }
        }
    }

    class UpdateUtmMediumCallback(private val context: Context) {
        fun onUpdateUtmMedium(it: GetUpdateUtmMediumResult) {
            logDebug(GameManager, "processUpdateUtmMediumResult, status = " + it.status)
            if (it.status == "SUCCESS") {
                AccountUtils.setGiveawaysCenterStatus(context, it.giveawaysCenterStatus)
                // The flag is cleared only on success, so after a failure the stored state still
                // marks the update as needed.
                AccountUtils.setUtmMediumNeeded(context, false)
            }
        }
    }

    class RemoveObstaclesCallback(private val context: Context, private val amount: Int) {
        fun onRemoveObstacles(it: RemoveObstaclesResult) {
            if (it.status == "SUCCESS") {
                // The same amount is added to all three counters, and only after the server
                // reports success.
                AccountUtils.addBonusCount(context, amount)
                AccountUtils.addLifeTimeCollectedGems(context, amount)
                AccountUtils.addGems(context, amount)
                listeners.forEach { it.onGiveawaysUpdated() }
            } else {
                showErrorDialog(context, it.exception)
            }
        }
    }

    class RecommendedFriendsCallback(private val onDone: (() -> Unit)?) {
        fun notifyRecommendedFriends(it: GetRecommendedFriendListResult) {
            if (it.status == "SUCCESS") {
                listeners.forEach { listener -> listener.onRecommendListUpdated(it.recommendedList) }
            }
            // This runs whatever the status is, unlike the claim callbacks, which only finish on
            // success.
            onDone?.invoke()
        }
    }
}
