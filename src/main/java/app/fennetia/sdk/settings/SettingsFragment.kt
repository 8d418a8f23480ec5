/*
 * Builds a settings screen hosted by MainActivity: a profile header with nickname, user ID and
 * email, then a vertical list of action rows built from ButtonSetting records, many shown only
 * when an AccountUtils switch is on or in debug mode. onCreate registers the LINE login result
 * launcher. onActivityCreated wires the hidden Twitter and Facebook login buttons, fills
 * mButtonSettings, and inflates one row per visible entry into uiSettingsContainer.
 * refreshSettings rebuilds the list and replaces every row after the container's first child. Row
 * actions are lambdas or small function-object classes that open dialogs, web pages or fragments,
 * and the third-party logins end in ConnectThirdPartyV2Control.connectThirdParty, with analytics
 * and log calls on each outcome.
 */
package app.fennetia.sdk.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.AppUtils
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.UiUtils
import app.fennetia.sdk.WebViewDialog
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.cumulativelogin.CumulativeLoginDialog
import app.fennetia.sdk.dialog.CoffeeTestDialogProvider
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.gamecenter.ConnectThirdPartyV2Control
import app.fennetia.sdk.gamecenter.LogSendControl
import app.fennetia.sdk.giftlist.GiftListType
import app.fennetia.sdk.giftlist.GiftListView
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.logException
import app.fennetia.sdk.mission.MissionListAdapter
import app.fennetia.sdk.onboarding.OnboardingFragment
import app.fennetia.sdk.piggybank.PiggyBankDialog
import app.fennetia.sdk.results.CollaborationFragment
import app.fennetia.sdk.results.CumulativeLoginReward
import app.fennetia.sdk.results.LuckyWheelItemType
import app.fennetia.sdk.tutorial.TutorialController
import app.fennetia.sdk.tutorial.TutorialManager
import app.member.center.jp.R
import app.ui.binding.SettingsButtonItemBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.squareup.picasso.Picasso
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.twitter.sdk.android.core.identity.TwitterLoginButton
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.launch

/**
 * Hosts the settings list and the login flows. It expects a MainActivity host: onActivityCreated
 * stops early without one, and several actions cast to MainActivity.
 */
class SettingsFragment : Fragment() {
    /**
     * Assigned in onCreate, because AndroidX requires registerForActivityResult to run before the
     * fragment is started. startLineLogin reads it later from a row click.
     */
    private lateinit var mLineResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Also passed to the analytics calls as the source-screen argument, so renaming the class
     * changes what those events record.
     */
    private val TAG = SettingsFragment::class.java.simpleName
    // The layout's views, looked up by id; all but the container are null while there is no view.
    private val uiSettingsContainer: ViewGroup get() = requireView().findViewById(R.id.uiSettingsContainer)
    /**
     * Clicked in code by the Facebook row. The callback is attached in setupFacebookLogin, which
     * runs before the rows exist.
     */
    private val buttonLoginWithFacebook: LoginButton? get() = view?.findViewById(R.id.buttonLoginWithFacebook)
    /**
     * Clicked in code by the Twitter rows and by triggerTwitterLogin. Its callback is a
     * TwitterLoginCallback set in setupTwitterCallback.
     */
    private val buttonLoginWithTwitter: TwitterLoginButton? get() = view?.findViewById(R.id.buttonLoginWithTwitter)
    private val linearBarLogin: View? get() = view?.findViewById(R.id.linearBarLogin)
    private val textViewNickname: TextView? get() = view?.findViewById(R.id.textViewNickname)
    private val textViewUserID: TextView? get() = view?.findViewById(R.id.textViewUserID)
    private val constraintLayoutNickNameParent: View? get() = view?.findViewById(R.id.constraintLayoutNickNameParent)
    private val textVInfo: View? get() = view?.findViewById(R.id.textVInfo)
    private val textViewEmail: TextView? get() = view?.findViewById(R.id.textViewEmail)
    /**
     * Replaced as a whole by buildButtonSettings and read by addSettingViews. Every rebuild
     * therefore starts from a fresh list with the current switch values.
     */
    private var mButtonSettings: ArrayList<ButtonSetting> = ArrayList()

    /**
     * Null when the fragment is detached or its host is some other activity. Callers use ?. so a
     * click after detaching does nothing instead of crashing.
     */
    private val mActivity: MainActivity?
        get() {
            val activity = this.activity
            return if (activity is MainActivity) activity
            else null
        }

    /**
     * One row in the settings list. When visible is false, no view is created at all. showHint
     * toggles the hint view, and hintResId sets its text only when non-null. isVector picks
     * setImageResource instead of loading the icon through Picasso.
     */
    private data class ButtonSetting(
        val textResId: Int,
        val iconResId: Int,
        val hintResId: Int? = null,
        val visible: Boolean = true,
        val showHint: Boolean = false,
        val isVector: Boolean = false,
        val action: () -> Unit
    )

    /**
     * Only inflates the layout. Rows and login wiring are added later in onActivityCreated, once
     * the host activity can be checked.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fennetia_fragment_settings, container, false)
    }

    /**
     * Order matters here. The login buttons get their callbacks before the rows that click them
     * are built, and buildButtonSettings must fill mButtonSettings before addSettingViews reads
     * it. With a non-MainActivity host the error is logged and the screen keeps only its inflated
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val currentActivity = mActivity
        if (currentActivity == null) {
            logException(Exception("Context is null"))
            return
        }

        // The Twitter callback is set only when the Twitter login switch is on. With it off, a
        // click on the hidden button reaches no TwitterLoginCallback.
        if (AccountUtils.isTwitterLoginEnabled(currentActivity)) {
            setupTwitterCallback()
        }
        // Facebook login is wired only when the package name equals this literal. In any other
        // build the Facebook button never receives a callback.
        if (currentActivity.packageName == "app.member.center.us") {
            setupFacebookLogin()
        }
        buildButtonSettings(currentActivity)
        addSettingViews(currentActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each result from the LINE login activity is routed to onLineLoginResult with this
        // fragment, whatever its result code.
        mLineResultLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            onLineLoginResult(
                    this,
                    activityResult
            )
        }
    }

    /**
     * Turns the LINE login activity result into a server connection. A non-OK result code is only
     * logged and tracked. For an OK result the response code decides the path: SUCCESS needs an ID
     * token and a non-empty email before connectThirdParty is called, CANCEL is logged, and any
     * other code logs the error message and shows a failure toast. The context is read from the
     * fragment at each step, so a detached fragment skips the UI work.
     */
    private fun onLineLoginResult(
        settingsFragment: SettingsFragment,
        activityResult: ActivityResult
    ) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val result = LineLoginApi.getLoginResultFromIntent(activityResult.data)
            when (result.responseCode) {
                LineApiResponseCode.SUCCESS -> {
                    settingsFragment.context?.let {
                        AnalyticsEvents.trackLineLoginSuccess(
                                it, settingsFragment.TAG
                        )
                    }
                    Log.d("LineLogin", "Line login response success")
                    // Without an ID token the flow ends here silently, with only the success event
                    // already tracked.
                    val lineIdToken = result.lineIdToken ?: return
                    // Get user ID
                    val userId = lineIdToken.subject
                    // Get email
                    val email = lineIdToken.email
                    Log.d("LineLogin", "email = $email")
                    // A missing or empty email stops the flow before any server call. The user
                    // sees the third-party login dialog instead.
                    if (email.isNullOrEmpty()) {
                        settingsFragment.context?.let {
                            AnalyticsEvents.trackThirdPartyLoginNoEmail(it, "line")
                            DialogFactory.buildThirdPartyLoginDialog(it).show()
                        }
                        return
                    }
                    // Captured once here and reused inside the server callback, even if the
                    // fragment detaches before the reply arrives.
                    val context = settingsFragment.context ?: return

                    // send to server
                    ConnectThirdPartyV2Control.connectThirdParty(
                            context,
                            email, 3, null,
                            null, userId, lineIdToken.rawString
                    ) {
                        // Only the literal status "SUCCESS" counts as connected. Any other value,
                        // whatever its cause, takes the failure branch and shows the server-fail
                        // toast.
                        if (it.status == "SUCCESS") {
                            Log.d("LineLogin", "connect to server success")
                            AnalyticsEvents.trackLineLoginConnectSuccess(
                                    context, it.firstTimeConnect.toString(),
                                    settingsFragment.TAG
                            )
                            // The account is refreshed only for a connection that is not
                            // first-time. A first connection leaves the current account state as
                            // it is.
                            if (!it.firstTimeConnect) GameManager.refreshAccount(context)
                        } else {
                            settingsFragment.context?.let { c2 ->
                                AnalyticsEvents.trackLineLoginConnectFail(c2, settingsFragment.TAG)
                            }
                            Log.d("LineLogin", "connect to server fail")
                            Toast.makeText(
                                    context, context.getString(R.string.third_party_login_server_fail),
                                    Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // A user cancel sends a log entry and an analytics event but shows no message.
                LineApiResponseCode.CANCEL -> {
                    settingsFragment.context?.let {
                        LogSendControl.sendLog(
                                it,
                                100002
                        )
                        AnalyticsEvents.trackLineLoginCancel(
                                it,
                                settingsFragment.TAG
                        )
                    }

                    Log.d("LineLogin", "Line login response cancel")
                }
                else -> {
                    // Any response code other than SUCCESS or CANCEL, such as a network or server
                    // error, lands here. The error message from errorData goes to the remote log
                    // and to AppUtils.logError.
                    val context = settingsFragment.context ?: return
                    AnalyticsEvents.trackLineLoginFail(context, settingsFragment.TAG)
                    LogSendControl.sendLog(
                            context,
                            100001,
                            result.errorData.message
                    )
                    AppUtils.logError(Exception("LineApiResponse. ${result.errorData.message}"))
                    Toast.makeText(
                            context, context.getString(R.string.third_party_login_fail),
                            Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else {
            // A non-OK activity result never reaches LineLoginApi parsing. The intent's data
            // string, possibly null, is logged instead.
            settingsFragment.context?.let {
                LogSendControl.sendLog(
                        it,
                        100000,
                        activityResult.data?.dataString
                )
                AnalyticsEvents.trackLineLoginApiFail(
                        it,
                        settingsFragment.TAG
                )
            }
        }
    }

    /**
     * Requests the profile, OpenID and email scopes, because onLineLoginResult needs both the ID
     * token subject and its email. Any exception from building the intent or launching it is only
     * written to the debug log, so the click then does nothing visible.
     */
    private fun startLineLogin() {
        val context = context ?: return
        AnalyticsEvents.trackThirdPartyLoginClicked(context, "line")
        try {
            val intent = LineLoginApi.getLoginIntent(
                    context,
                    context.getString(R.string.line_channel_id),
                    LineAuthenticationParams.Builder()
                            .scopes(listOf(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                            .build()
            )
            mLineResultLauncher.launch(intent)
        } catch (e: Exception) {
            Log.d("LineLogin", "e = $e")
        }
    }

    /**
     * Refreshes the header first, then appends one row per visible ButtonSetting after whatever
     * the container already holds. refreshSettings relies on that append order when it rebuilds.
     */
    private fun addSettingViews(activity: FragmentActivity) {

        updateNicknameLayout(activity)

        val parentLayout = uiSettingsContainer
        for (settingView in buildSettingViews(activity, parentLayout, mButtonSettings)) {
            uiSettingsContainer.addView(settingView)
        }
    }

    /**
     * Returns views in list order, skipping entries whose visible flag is false. For example, five
     * settings with the second hidden yield four views. The rows are inflated against parentLayout
     * for layout params but not attached; the caller adds them.
     */
    private fun buildSettingViews(
        activity: Activity,
        parentLayout: ViewGroup,
        buttonSettings: List<ButtonSetting>
    ): List<View> {
        val mButtonsSettings = ArrayList<View>()
        for (buttonSetting in buttonSettings) {
            if (!buttonSetting.visible) continue

            val settingsButtonItemBinding = SettingsButtonItemBinding.inflate(layoutInflater, parentLayout, false)
            settingsButtonItemBinding.run {
                root.isClickable = true
                text.text = activity.getString(buttonSetting.textResId)
                if (buttonSetting.isVector) {
                    icon.setImageResource(buttonSetting.iconResId)
                } else {
                    // Non-vector icons go through Picasso without the fade-in, so bitmap icons
                    // appear at once like the vector ones.
                    Picasso.get().load(buttonSetting.iconResId).noFade().into(icon)
                }
                hintText.visibility =
                    if (buttonSetting.showHint) View.VISIBLE else View.GONE
                if (buttonSetting.hintResId != null) {
                    hintText.setText(buttonSetting.hintResId)
                }
                // The click runs the entry's action as captured when the list was built, so a
                // switch that changes later takes effect only after refreshSettings.
                root.setOnClickListener { buttonSetting.action() }
            }
            mButtonsSettings.add(settingsButtonItemBinding.root)
        }
        return mButtonsSettings
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Rebuilds mButtonSettings from the current switches. Positional arguments map to textResId,
     * iconResId, hintResId, visible, showHint, isVector, action. Does nothing if the fragment has
     * no context, which leaves the previous list in place.
     */
    private fun buildButtonSettings(activity: MainActivity) {
        val context = context ?: return
        val isEmailLogin = AccountUtils.isEmailLogin(context)
        val accountLoginVisible = AccountUtils.isAccountLoginVisible(context)

        // The account-login row shows its hint only for email login and appears only when account
        // login is visible. Its action tracks the click and opens the account login through
        // MainActivity.
        mButtonSettings = arrayListOf(
            ButtonSetting(R.string.fennetia_fragment_settings_account_login, R.drawable.ic_settings_account_login, R.string.fennetia_fragment_settings_account_login_hint, accountLoginVisible, isEmailLogin, true, {
                mActivity?.let {
                    AnalyticsEvents.trackEmailLoginButton(it)
                    it.showAccountLogin()
                }
            }),

            // Item 1
            ButtonSetting(R.string.fennetia_fragment_settings_faq, R.drawable.ic_settings_faq, null, AccountUtils.isGiftFeatureEnabled(context), false, true, SettingsQaDocsAction(activity)),
            // Item 2
            ButtonSetting(R.string.fennetia_fragment_settings_my_entries, R.drawable.ic_settings_gem, null, AccountUtils.isGiftFeatureEnabled(context), false, true, MyEntriesDialogAction(activity)),
            // Item 3
            ButtonSetting(R.string.fennetia_fragment_settings_my_wins, R.drawable.ic_settings_gift, null, AccountUtils.isGiftFeatureEnabled(context), false, true, { mActivity?.openMyWins() }),

            // Item 4
            ButtonSetting(R.string.fennetia_fragment_settings_cash_out, R.drawable.fennetia_settings_cash_out, null, AccountUtils.isDollarEnabled(context) && AccountUtils.isCashOutEnabled(context), false, false, { mActivity?.openDollarFragment() }),
            // Item 5
            ButtonSetting(R.string.fennetia_fragment_settings_cash_out_history, R.drawable.fennetia_settings_cash_out_history, null, AccountUtils.isCashOutEnabled(context) && AccountUtils.isDollarEnabled(context), false, false, {
                mActivity?.let {
                    AnalyticsEvents.trackCashOutHistoryClick(it, AccountUtils.getCashOutInfo(it))
                    it.openDollarOffers()
                }
            }),

            // region CONTACT
            // Item 6
            ButtonSetting(R.string.fennetia_fragment_settings_fan_page, R.drawable.ic_settings_fan, null, AccountUtils.isGiftFeatureEnabled(context), false, true, RunWithBrowserCheckAction(context)),
            // Item 7
            ButtonSetting(R.string.fennetia_fragment_settings_youtube_channel, R.drawable.ic_settings_youtube, null, AccountUtils.isYoutubeChannelEnabled(context), false, true, RunWithEmptyCallbackAction(context)),
            ButtonSetting(R.string.fennetia_fragment_settings_website, R.drawable.ic_settings_web, null, AccountUtils.isGiftFeatureEnabled(context), false, true, ResetAndRunAction(context)),
            ButtonSetting(R.string.fennetia_fragment_settings_instagram, R.drawable.instagram_logo, null, AccountUtils.isInstagramEnabled(context), false, false, { getContext()?.let { AppUtils.openAppOrFallback(it, "exampleshop", OpenInstagramAction(it, context)) } }),
            // endregion CONTACT

            // region INTERACTION
            ButtonSetting(R.string.fennetia_fragment_settings_sound, R.drawable.ic_settings_volume, null, true, false, true, ShowMenuDialogAction(context)),
            ButtonSetting(R.string.fennetia_fragment_settings_rating, R.drawable.ic_baseline_star_24, null, AccountUtils.isRatingEnabled(context), false, true, ShowInfoDialogAction(context)),
            ButtonSetting(R.string.fennetia_fragment_settings_contact_us, R.drawable.ic_settings_feedback, null, true, false, true, ShowDefaultSheetAction(context)),
            ButtonSetting(R.string.fennetia_fragment_settings_tos, R.drawable.ic_settings_term, null, AccountUtils.isGiftFeatureEnabled(context), false, true, OpenTermsOfUseAction(activity, this)),
            // endregion INTERACTION

            // region THIRD_PARTY_LOGIN
            // Login with Facebook
            ButtonSetting(R.string.continue_with_facebook, R.drawable.ic_settings_facebook, null,
                AccountUtils.getConfigInt(context, "enable_facebook_login") == 1 && // Facebook Login Switch is ON
                    !AccountUtils.isEmailVerified(context) && // Email is NOT verified
                    AccountUtils.isNotUsingLine() && // User is NOT using Line
                    !AccountUtils.isFacebookConnected(activity),  // Facebook is NOT connected
                false,
                true,
                { buttonLoginWithFacebook?.performClick() }
            ),
            // Login with Twitter
            ButtonSetting(R.string.button_dialog_email_choose_action_twitter, R.drawable.twitter_logo, null,
                isLoginRequired(context),
                false,
                false,
                { buttonLoginWithTwitter?.performClick() }
            ),
            // endregion THIRD_PARTY_LOGIN

            createButtonSetting(R.string.fennetia_fragment_settings_test, { mActivity?.let { TutorialController.startDefaultTutorial(it) } }),
            createButtonSetting(R.string.button_dialog_email_choose_action_twitter, { buttonLoginWithTwitter?.performClick() }),
            createButtonSetting(R.string.button_onboarding_email_line, { startLineLogin() }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_onboarding, {
                // Random.nextInt(3) yields 0, 1 or 2. It is written into the quiz experiment
                // object only if one exists, but the toast shows the number either way.
                // mActivity!! throws when the host is not a MainActivity.
                val rand = Random.nextInt(3)
                AccountUtils.getQuizGroupAdsExp(requireContext())?.emsFlowGroup = rand
                Toast.makeText(requireContext(), "group $rand", Toast.LENGTH_SHORT).show()
                OnboardingFragment.newInstance(
                        false
                )
                        .show(mActivity!!.supportFragmentManager, MainActivity.Page.ONBOARDING.pageName)
            }),

            createButtonSetting(R.string.fennetia_fragment_settings_test_info_dialog, {
                mActivity?.let { DialogFactory.createGameCenterDialog(it, "spin.coin.game", it.getGameCenterSource()).show() }
            }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_BS_moved_notification_dialog, { DialogFactory.createBsMovedDialog(requireContext()).show() }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_instruct_entering_gems, { CoffeeTestDialogProvider.createInstructEnteringGemsDialog(requireContext()).show() }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_solitaire_2020, { lifecycleScope.launch { syncAccount(
                    context,
                    this@SettingsFragment
            ) } }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_animate_collecting_gems, { mActivity?.animateCollectGems(20) }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_animate_collecting_dollars, { mActivity?.animateCollectDollars(20) }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_animate_collecting_tickets, { mActivity?.animateCollectTickets(20) }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_animate_collecting_wheels, { mActivity?.animateCollectWheels(20) }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_video_dialog, { lifecycleScope.launch { showSpinCoinDialog(this@SettingsFragment) } }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_invite_winner_review_dialog, { lifecycleScope.launch { showInviteReviewDialog(
            ) } }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_piggy_bank_rule_dialog, { DialogFactory.createPiggyBankRuleDialog(requireContext(), 500F).show() }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_piggy_bank_dialog, {
                // Shows a PiggyBankDialog built from fixed amounts, with the current time as its
                // time argument.
                PiggyBankDialog(
                        requireContext(),
                        300F,
                        500F,
                        System.currentTimeMillis(),
                                0
                ).show()
            }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_no_battle_dialog, { DialogFactory.createNoBattleDialog(requireContext()).show() }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_cumulative_login_dialog, {
                // Seven fixed rewards covering each reward kind, plus one mixed entry. The end
                // time is one day from now, and the reward style is drawn at random on each click.
                arrayListOf(
                                CumulativeLoginReward(gems = 1000),
                                CumulativeLoginReward(dollar = 20F),
                                CumulativeLoginReward(gems = 300, luckyWheels = 5),
                                CumulativeLoginReward(tickets = 10),
                                CumulativeLoginReward(freeGashapon = 100),
                                CumulativeLoginReward(dollar = 3F),
                                CumulativeLoginReward(
                                        gems = 300,
                                        dollar = 6.4F,
                                        freeGashapon = 3,
                                        piggy = 5.2F,
                                        slot = 8
                                )
                        ).let { rewardList ->
                            CumulativeLoginDialog(
                                    requireContext(),
                                    System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS,
                                    -1,
                                    4,
                                    rewardList,
                                    CumulativeLoginDialog.RewardStyle.values().random()
                            )
                        }.show()
            }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_cumulative_login_info_dialog, { DialogFactory.createCumulativeLoginDialog(requireContext()).show() }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_cumulative_login_with_kenken, { TutorialManager.startTutorial(requireContext(), "cumulative_login_tutorial") }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_collaboration_fragment, { mActivity?.addFragment(CollaborationFragment()) }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_collaboration_under_preparation_dialog, ShowTimedDialogAction(context)),
            createButtonSetting(R.string.fennetia_fragment_settings_test_collaboration_rule_dialog, ShowAltTimedDialogAction(context)),
            createButtonSetting(R.string.fennetia_fragment_settings_test_spin_reward_dialog, { DialogFactory.createSpinRewardDialog(requireContext(), LuckyWheelItemType.DOLLARS, 5.0).show() }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_collaboration_push_dialog, { lifecycleScope.launch { confirmDialog(this@SettingsFragment) } }),
            createButtonSetting(R.string.fennetia_fragment_settings_test_slot_machine_promote_ht_dialog, { DialogFactory.createSlotMachinePromoteDialog(requireContext()).show() }),
            createButtonSetting(R.string.challenge_mission, ShowCallbackDialogAction(context)),
            createButtonSetting(R.string.button_test_collaboration_ty_card, ShowMessageDialogAction(context)),
            createButtonSetting(R.string.firebase_remote_announcement, ShowOptionsDialogAction(context)),
            createButtonSetting(R.string.gc_to_ht_exp_v5_1, ShowPromoAction(activity, context)),
            createButtonSetting(R.string.earn_coins, RequestCodeAction(activity, context))
        )
    }

    /**
     * Shorthand for debug-only rows. Each gets the generic info icon, no hint, vector loading, and
     * is visible only when AppUtils.isDebugMode() is true.
     */
    private fun createButtonSetting(textResId: Int, action: () -> Unit): ButtonSetting = ButtonSetting(textResId, R.drawable.ic_info, null, AppUtils.isDebugMode(), false, true, action)

    /**
     * Registers the callback only when Facebook is not connected yet. onActivityCreated has
     * already checked that the host is a MainActivity, so the cast holds on that path. A missing
     * button view makes the safe call skip registration.
     */
    private fun setupFacebookLogin() {
        val context = context ?: return
        if (!AccountUtils.isFacebookConnected(context)) {
            val callbackManager = (activity as MainActivity).getCallbackManager()
            buttonLoginWithFacebook
                ?.registerCallback(
                    callbackManager,
                    object : FacebookCallback<LoginResult> {
                        // Only success is acted on. onCancel() and onError() leave cancel and error unhandled
                        // here.
                        override fun onSuccess(result: LoginResult?) {
                            // Only the success path continues, passing a possibly null access
                            // token to GameManager.loginWithFacebook.
                            getContext()?.let { GameManager.loginWithFacebook(it, result?.accessToken) }
                        }

                        override fun onCancel() {}
                        override fun onError(error: FacebookException) {}
                    }
                )
        }
    }

    /**
     * True only when Twitter login is enabled and no Twitter account is connected yet. It decides
     * whether the Twitter row appears.
     */
    private fun isLoginRequired(context: Context) =
            AccountUtils.isTwitterLoginEnabled(context) && !AccountUtils.isTwitterConnected(context)

    /**
     * The callback keeps this context and fragment for the whole login, including the later email
     * request and server call.
     */
    private fun setupTwitterCallback() {
        val context = context ?: return
        buttonLoginWithTwitter?.setCallback(
                TwitterLoginCallback(context, this)
        )
    }

    /**
     * Show / Hide login area
     */
    fun setLayoutVisible(visible: Boolean) {
        // Affects only the login bar. The settings rows stay as they are.
        linearBarLogin?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Tracks the click before delegating to the hidden button. If the view is gone, only the
     * analytics event is recorded.
     */
    fun triggerTwitterLogin() {
        context?.let { AnalyticsEvents.trackThirdPartyLoginClicked(it, "twitter") }
        buttonLoginWithTwitter?.performClick()
    }

    /**
     * Refresh current nickname layout
     */
    fun updateNicknameLayout(context: Context) {
        Log.d(TAG, "updateNicknameLayout, isAdded = $isAdded")
        // The view lookups need the fragment's view, so nothing is updated until the
        // fragment is added.
        if (!isAdded) return
        // The user ID is converted with toString, so a numeric ID shows as its decimal digits.
        textViewNickname?.text = AccountUtils.getNickname(context)
        textViewUserID?.text = AccountUtils.getUserId(context).toString()
        // A new click listener replaces the previous one on each call, so repeated refreshes do
        // not stack listeners.
        constraintLayoutNickNameParent?.setOnClickListener(DialogClickListener(context))
        if (AccountUtils.hasEmail(context)) {
            // show email layout
            textVInfo?.visibility = View.VISIBLE
            textViewEmail?.visibility = View.VISIBLE
            // A null email is shown as an empty string while the email views stay visible, because
            // hasEmail already returned true.
            textViewEmail?.text = AccountUtils.getEmail(context) ?: ""
        } else {
            // hide email layout
            textVInfo?.visibility = View.GONE
            textViewEmail?.visibility = View.GONE
        }
    }

    /**
     * Updates only the nickname text, for use after a rename without rebuilding the whole list.
     */
    fun onNicknameChanged() {
        val context = context ?: return
        textViewNickname?.text = AccountUtils.getNickname(context)
    }

    /**
     * Rebuilds the entries first so the new rows read current switch values. Then it removes
     * children from the last index down to 1, which keeps index positions valid during removal and
     * leaves child 0. For example, with 6 children it removes indices 5, 4, 3, 2 and 1.
     */
    fun refreshSettings() {
        val activity = mActivity ?: return

        buildButtonSettings(activity)

        uiSettingsContainer.apply {
            // Clean up
            for (i in childCount - 1 downTo 1) {
                // Keep only the first child
                removeViewAt(i)
            }
            // Rebuild
            addSettingViews(activity)
        }
    }

    /**
     * Same as refreshSettings.
     */
    fun reload() {
        refreshSettings()
    }


    /**
     * Shows the no-browser hint as a short toast. The URL-opening helpers in this class receive it
     * as their fallback argument.
     */
    private class NoBrowserToastAction(private val context: Context) : () -> Unit {
        override fun invoke() {
            showNoBrowserHint()
        }

        private fun showNoBrowserHint() {
            Toast.makeText(context, context.getString(R.string.fennetia_no_browser_hint), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the fixed profile URL through UiUtils.openUrl. toastContext feeds the
     * NoBrowserToastAction passed along as the last argument.
     */
    private class OpenInstagramAction(private val context: Context, private val toastContext: Context) : () -> Unit {

        override fun invoke() {
            showNoBrowserHint()
        }

        private fun showNoBrowserHint() {
            UiUtils.openUrl(context, "https://www.instagram.com/example_account/", NoBrowserToastAction(toastContext))
        }
    }

    /**
     * Chooses the terms-of-use page by the country from FenneTiaSdk.getCountry and shows it in a
     * WebViewDialog. "test" shares the "tw" page, and only the "jp" and "us" pages carry the app
     * name as a query parameter.
     */
    private class OpenTermsOfUseAction(private val activity: MainActivity, private val fragment: SettingsFragment) : () -> Unit {

        override fun invoke() {
            openTermsOfUse()
        }

        private fun openTermsOfUse() {
            val appName = activity.getString(R.string.app_name)
            val url = when (val country = FenneTiaSdk.getCountry(activity)) {
                "jp" -> "https://jp.docs.example/terms-of-use.html?app=$appName"

                "us" -> "https://us.docs.example/in-app-docs/common/terms-of-use.html?app=$appName"

                "tw" -> "https://tw.docs.example/in-app-docs/terms_of_use.html"

                "test" -> "https://tw.docs.example/in-app-docs/terms_of_use.html"
                else -> throw IllegalStateException("Unknown country: $country")
            }

            fragment.logDebug("click terms of use: country = ${FenneTiaSdk.getCountry(activity)}, url = $url")

            WebViewDialog.showUrlDialog(activity, url)
        }
    }

    /**
     * Calls FenneTiaSdk.openSocialMedia with a NoBrowserToastAction as the trailing argument.
     */
    private class RunWithBrowserCheckAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showNoBrowserHint()
        }

        private fun showNoBrowserHint() {
            FenneTiaSdk.openSocialMedia(context, NoBrowserToastAction(context))
        }
    }

    /**
     * Calls FenneTiaSdk.openYoutubeChannel with an empty trailing lambda, so that callback does
     * nothing whenever it runs.
     */
    private class RunWithEmptyCallbackAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            doNothing()
        }

        private fun doNothing() {
            FenneTiaSdk.openYoutubeChannel(context) {
            }
        }
    }

    /**
     * Shows the sound settings dialog from DialogFactory.
     */
    private class ShowMenuDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showMenuDialog()
        }

        private fun showMenuDialog() {
            val d = DialogFactory.soundSettingDialog(context)
            d.show()
        }
    }

    /**
     * Closes the settings screen first, then shows a fixed message with an image through
     * DateFormatter.showMessage. PromoDialogCallback runs with its result.
     */
    private class ShowPromoAction(private val activity: MainActivity, private val context: Context) : () -> Unit {

        override fun invoke() {
            showPromo()
        }

        private fun showPromo() {
            activity.closeSettings()

            DateFormatter.showMessage(
                activity,
                "ただいま2024新春大抽選会を開催中です。今すぐ運試ししてみよう。",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_hi),
                PromoDialogCallback(context)
            )
        }

        /**
         * Ignores the Boolean it receives, including null, and always shows the GcToHtExp dialog.
         */
        private class PromoDialogCallback(private val context: Context) : (Boolean?) -> Unit {

            override fun invoke(success: Boolean?) { // When promo dialog is dismissed
                showPromoDialog(success)
            }

            private fun showPromoDialog(success: Boolean?) {
                val dialog = DialogFactory.createGcToHtExpDialog(context)
                dialog.show()
            }
        }
    }

    /**
     * Shows the dismissible dialog from DialogFactory. The rating row uses it.
     */
    private class ShowInfoDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showInfoDialog()
        }

        private fun showInfoDialog() {
            val okDialog = DialogFactory.createDismissibleDialog(context)
            okDialog.show()
        }
    }

    /**
     * Opens the sheet from UiUtils.showSheet for the contact row.
     */
    private class ShowDefaultSheetAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showDefaultSheet()
        }

        private fun showDefaultSheet() {
            UiUtils.showSheet(context)
        }
    }

    /**
     * Shows the announcement dialog for the remote-announcement debug row.
     */
    private class ShowOptionsDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showOptionsDialog()
        }

        private fun showOptionsDialog() {
            val dialog = DialogFactory.createAnnouncementDialog(context)
            dialog.show()
        }
    }

    private class ShowMessageDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showMessageDialog()
        }

        private fun showMessageDialog() {
            // Six fixed messages, passed in this order to the thank-you card dialog.
            val thanksMessages = arrayListOf("ありがとう！", "最高の仲間⭐", "楽しかった！", "次も頑張ろう💪", "惜しかった...", "まだまだできる！")
            val dialog = DialogFactory.createThankYouCardDialog(context, thanksMessages)
            dialog.show()
        }
    }

    private class ShowCallbackDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showCallbackDialog()
        }

        private fun showCallbackDialog() {
            // Casts the stored Context to MainActivity, so this action needs the fragment's
            // context to be the MainActivity itself, or it throws ClassCastException.
            val adapter = MissionListAdapter(context as MainActivity)
            val dialog = DialogFactory.buildMissionDialog(context, adapter, IgnoreBooleanCallback)
            dialog.show()
        }

        /**
         * Passed as the mission dialog's result callback. The Boolean it receives has no effect.
         */
        private object IgnoreBooleanCallback : (Boolean?) -> Unit {
            override fun invoke(success: Boolean?) {
                onResult(success)
            }

            private fun onResult(success: Boolean?) {
                // Ignored.
            }
        }
    }

    private class ShowTimedDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showTimedDialog()
        }

        private fun showTimedDialog() {
            // Ends after a random delay of less than 30 seconds
            val endMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Random.nextInt(30).toLong())
            // For example, if nextInt returns 12, endMillis is the current time plus 12,000 ms. A
            // roll of 0 gives an end time of right now.
            val dialog = DialogFactory.createTcUnderPreparationDialog(context, endMillis)
            dialog.show()
        }
    }

    private class ShowAltTimedDialogAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showAltTimedDialog()
        }

        private fun showAltTimedDialog() {
            // Ends after a random delay of less than 30 seconds
            val endMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Random.nextInt(30).toLong())
            // Same random end time as ShowTimedDialogAction, but it shows the rule dialog instead
            // of the under-preparation one.
            val dialog = DialogFactory.createTcRuleDialog(context, endMillis)
            dialog.show()
        }
    }

    /**
     * Opens a new change-nickname dialog each time onDebouncedClick runs. updateNicknameLayout
     * attaches it to the header.
     */
    private class DialogClickListener(private val context: Context) : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            val dialog = DialogFactory.changeNicknameDialog(context)
            dialog.show()
        }
    }

    /**
     * Closes settings before calling GameManager.earnDollars with a fixed argument, so whatever
     * that call shows appears over the main screen.
     */
    private class RequestCodeAction(private val activity: MainActivity, private val context: Context) : () -> Unit {

        override fun invoke() {
            requestCode()
        }

        private fun requestCode() {
            activity.closeSettings()

            GameManager.earnDollars(context, 100001)
        }
    }

    /**
     * Tracks the website click first, then calls FenneTiaSdk.openWebsite with a
     * NoBrowserToastActionW as the trailing argument.
     */
    private class ResetAndRunAction(private val context: Context) : () -> Unit {

        override fun invoke() {
            showNoBrowserToast()
        }

        private fun showNoBrowserToast() {
           AnalyticsEvents.trackSettingsWebsiteClick(context)
           FenneTiaSdk.openWebsite(context, NoBrowserToastActionW(context))
        }
    }

    /**
     * Shows the same short no-browser toast as NoBrowserToastAction. It is used only for the
     * website row.
     */
    private class NoBrowserToastActionW(private val context: Context) : () -> Unit {

        override fun invoke() {
            showNoBrowserToast()
        }

        private fun showNoBrowserToast() {
            Toast.makeText(context, context.getString(R.string.fennetia_no_browser_hint), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Suspends until the push dialog returns a result. Only the POSITIVE value opens the mission
     * fragment, and any other result simply ends the coroutine.
     */
    private suspend fun confirmDialog(fragment: SettingsFragment) {
        val dialog = DialogFactory.createCollaborationPushDialog(fragment.requireContext())
        val result = dialog.awaitResult()
        if (result == GameCenterDialog.ResultType.POSITIVE.value) {
            fragment.mActivity?.openMissionFragment()
        }
    }

    /**
     * Gems are added before the sync, so the synced data includes them. When mActivity
     * returns null, no sync runs and the function returns at once. Otherwise it suspends until the
     * sync job completes.
     */
    private suspend fun syncAccount(context: Context, fragment: SettingsFragment) {
        AccountUtils.addGems(context, 5000)
        fragment.mActivity?.syncUserData(true)?.join()
    }

    /**
     * The toast appears only after awaitPlayerReady resumes, and it is never shown if
     * lifecycleScope is cancelled first.
     */
    private suspend fun showSpinCoinDialog(fragment: SettingsFragment) {
        val dialog = DialogFactory.createKenkenVideoDialog(fragment.requireContext(), "spin.coin.game")
        dialog.awaitPlayerReady()

        Toast.makeText(fragment.requireContext(), "dialog dismissed", Toast.LENGTH_SHORT).show()
    }


    /**
     * Handles the Twitter login button. On success it asks Twitter for the account email, then
     * connectWithEmail sends it to the server. On failure it shows a toast, logs remotely and
     * records analytics. context is fixed at construction, while fragment.context is checked again
     * for the steps that may run after detaching.
     */
    class TwitterLoginCallback (private val context: Context, private val fragment: SettingsFragment) : Callback<TwitterSession>() {
        override fun success(data: Result<TwitterSession>?) {
            // A null result ends here without any event or message.
            data?.let {data1 ->
                fragment.context?.let {
                    AnalyticsEvents.trackTwitterLoginSuccess(it, fragment.TAG)
                }
                // Ask Twitter for the account's e-mail before connecting to the server
                TwitterAuthClient().requestEmail(data1.data, object : Callback<String>() {
                    override fun success(emailResult: Result<String>?) {
                        connectWithEmail(data1, emailResult)
                    }

                    // A failed email request is only logged and tracked. No toast is shown and the
                    // server is never contacted.
                    override fun failure(e: TwitterException?) {
                        fragment.context?.let {
                            LogSendControl.sendLog(it, 100004, e?.message)
                            AnalyticsEvents.trackTwitterRequestEmailFail(it, fragment.TAG)
                        }
                        Log.d("TwitterLogin", "request email fail, e = " + e)
                    }
                })
            }
        }

        /**
         * Uses the stored context, not fragment.context, so the failure toast appears even if the
         * fragment has since detached.
         */
        override fun failure(e: TwitterException) {
            Toast.makeText(context, context.getString(R.string.third_party_login_fail), Toast.LENGTH_LONG).show()
            LogSendControl.sendLog(context, 100003, e.message)
            AnalyticsEvents.trackTwitterLoginFail(context, fragment.TAG)
            e.printStackTrace()
        }

        /**
         * Connects the Twitter account only when an email came back. Otherwise it shows the
         * third-party login dialog. On server success it stores the returned email status and
         * address, and logs in again only for a connection that is not first-time.
         */
        private fun connectWithEmail(loginResultData : Result<TwitterSession>, emailResult : Result<String>?) {
            Log.d("TwitterLogin", "result = " + loginResultData)
            Log.d("TwitterLogin", "response = " + emailResult?.response)
            Log.d("TwitterLogin", "data = " + emailResult?.data)
            val email = emailResult?.data
            if (email != null) {
                // Token and secret stay null if the session lacks auth data, and they are passed
                // to the server as they are.
                val accessToken = loginResultData.data?.authToken?.token
                val accessTokenSecret = loginResultData.data?.authToken?.secret

                ConnectThirdPartyV2Control.connectThirdParty(context, email, 2, accessToken, accessTokenSecret) { result2 ->
                    Log.d("TwitterLogin", "connect to server, status = " + result2.status)
                    // As in the LINE flow, only the literal status "SUCCESS" counts as connected.
                    if (result2.status == "SUCCESS") {
                        AnalyticsEvents.trackTwitterLoginConnectSuccess(context, result2.firstTimeConnect.toString(), fragment.TAG)

                        // Save email / status for twitter
                        AccountUtils.setEmailStatus(context, result2.emailSubscription.emailStatus)
                        AccountUtils.setEmailAddress(context, result2.emailSubscription.emailAddress)

                        if (!result2.firstTimeConnect) {
                            GameManager.login(context)
                        }
                    } else {
                        AnalyticsEvents.trackTwitterLoginConnectFail(context, fragment.TAG)
                        Toast.makeText(context,
                            context.getString(R.string.third_party_login_server_fail), Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                fragment.context ?.let {
                    AnalyticsEvents.trackThirdPartyLoginNoEmail(it, "twitter")
                    DialogFactory.buildThirdPartyLoginDialog(it).show()
                }
            }
        }
    }

    /**
     * Picks the QA page by country. "test" and "tw" share one page, and any other code throws
     * IllegalStateException. The page is shown in a WebViewDialog, with a fixed query parameter
     * appended to every URL.
     */
    class SettingsQaDocsAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            return openQaDocs()
        }

        private fun openQaDocs() {
            val url : String = when (val country = FenneTiaSdk.getCountry(activity)) {
                "test" -> {
                    "https://tw.docs.example/in-app-docs/iOS_QA.html"
                }
                "tw" -> {
                    "https://tw.docs.example/in-app-docs/iOS_QA.html"
                }
                "jp" -> {
                    "https://jp.docs.example/in-app-docs/GC_QA.html"
                }
                "us" -> {
                    "https://us.docs.example/in-app-docs/GC_QA.html"
                }
                else -> {
                    throw IllegalStateException("Unknown country: " + country)
                }
            }
            WebViewDialog.showUrlDialog(activity, url + "?v=373")
        }
    }

    /**
     * Shows a MaterialDialog with rounded corners, a GiftListView in ENTRIES mode as its body, and
     * a positive button with default text that dismisses it.
     */
    class MyEntriesDialogAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            return showMyEntriesDialog()
        }

        private fun showMyEntriesDialog() {
            val dialog = MaterialDialog(activity).cornerRadius(12f)

            dialog.title(R.string.fennetia_fragment_settings_my_entries)

            val scrollView = GiftListView(activity, GiftListType.ENTRIES)
            dialog.customView(null, scrollView)

            dialog.positiveButton(null, null) {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * A shared stateless action whose invoke does nothing. showInviteReviewDialog passes it as the
     * dialog's callback.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {
            return doNothing()
        }

        private fun doNothing() {
        }
    }

    /**
     * Uses requireContext, so it throws if called while the fragment is detached. It is reached
     * from a lifecycleScope coroutine, which runs only while the fragment is alive.
     */
    private fun showInviteReviewDialog() {
        val dialog = DialogFactory.createInviteReviewDialog(requireContext(), NoOpAction)
        dialog.show()
    }
}
