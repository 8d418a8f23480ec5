/*
 * Runs the onboarding email form, which takes an email address for verification or lets the user
 * sign in through LINE or Twitter instead. The layout comes from Factory.inflate in a look picked
 * by the account's flow group, and every view is read through the binding, so the view getters
 * return null once the view is destroyed. The Next button checks the address and then submits it,
 * shows the verification dialog or resends the verification mail, depending on the stored address
 * and subscription state. Each social login sets the parent's come-back suppression flag before
 * leaving the app and clears it when the result arrives. An email from the provider is then sent
 * to ConnectThirdPartyV2Control, and a SUCCESS reply stores the email status and address and then
 * either dismisses the parent onboarding or calls GameManager.login.
 */
package app.fennetia.sdk.onboarding

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.email.EmailLoginManager.EmailAction
import app.fennetia.sdk.email.SubscriptionType
import app.fennetia.sdk.gamecenter.ConnectThirdPartyV2Control
import app.fennetia.sdk.gamecenter.LogSendControl
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.results.AccountThirdPartyLoginV2Result
import app.member.center.jp.R
import app.ui.binding.FragmentOnboardingEmailBinding
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.twitter.sdk.android.core.identity.TwitterLoginButton
import kotlinx.coroutines.launch
import java.util.Arrays

class OnboardingEmailFragment : Fragment() {
    /**
     * Set only between onCreateView and onDestroyView, and every view getter at the bottom of the
     * class reads through it.
     */
    private var binding: ViewBinding? = null
    /**
     * Built in code and never added to the layout; it exists to start the Twitter SDK flow through
     * performClick and to receive that flow's activity result.
     */
    private var twitterLoginButton: TwitterLoginButton? = null
    /**
     * Registered in onCreate because registerForActivityResult must be called before the fragment
     * reaches the started state; launching before onCreate would throw because the property is
     * lateinit.
     */
    private lateinit var mLineResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every LINE login result, whether success, cancel or error, comes back through
        // onLineLoginResult.
        mLineResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onLineLoginResult)

        // Runs once per fragment instance, so the Twitter callbacks keep the context that was
        // attached at this point.
        setupTwitterLogin()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // sdkVariant is null when there is no context, and inflate then uses the default layout.
        binding = Factory.inflate(inflater, container, sdkVariant)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the binding cleared, late work such as the resend coroutine finds null views, and
        // its ?. calls skip the UI updates.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Records that the user has seen the onboarding email form.
        AccountUtils.setViewOnBoardingEmailForm(view.context, true)

        AnalyticsEvents.trackEmailFormShow(view.context, SubscriptionType.ONBOARDING)

        // Setup UI
        val lastKnownEmailAddress = AccountUtils.getEmailAddress2(view.context)
        // The text watcher is added only after this prefill, so the prefill fires neither
        // updateNextButtonUI nor the typing analytics event; the explicit refresh below covers the
        // button.
        if (lastKnownEmailAddress != null) {
            emailInput?.setText(lastKnownEmailAddress)
        }


        // Refresh UI
        updateNextButtonUI()

        // Setup listener
        emailInput?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Runs on each edit, so the button state follows the text and the typing event is
                // sent once per change.
                updateNextButtonUI()
                AnalyticsEvents.trackEmailFormType(view.context, SubscriptionType.ONBOARDING)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        nextButton?.setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                val email = emailText
                // A null reason means the address is accepted, and any other value is the message
                // shown to the user.
                val invalidReason = EmailLoginManager.getInvalidReason(view.context, email)
                if(invalidReason == null){
                    AnalyticsEvents.trackEmailFormResult(view.context, SubscriptionType.ONBOARDING, "yes")

                    val lastSubmittedEmailAddress = AccountUtils.getEmailAddress2(view.context)

                    // Only a changed address is submitted again; if the address matches the stored
                    // one, the code goes by the subscription state instead.
                    if(email != lastSubmittedEmailAddress){
                        emailManager?.submitEmail(
                            view.context, email, EmailAction.BOTH)
                    } else {
                        // Same address as last submitted; don't submit again

                        if(AccountUtils.isSubscribedOrConnecting(view.context)){
                            // User already subscribed
                            emailManager?.showEmailVerificationDialog(
                                view.context, email, EmailAction.BOTH)
                        } else {
                            // User not subscribed yet
                            lifecycleScope.launch {
                                // The loading bar stays up for the whole suspending resend call
                                // and is hidden whatever the outcome.
                                loadingBar?.visibility = View.VISIBLE
                                val resendVerificationEmailResult = emailManager?.resendVerificationEmail(view.context)
                                loadingBar?.visibility = View.GONE
                                // A null result, which also happens when emailManager is null, or
                                // any status other than the literal SUCCESS goes to the error
                                // toast.
                                if(resendVerificationEmailResult?.status == "SUCCESS"){
                                    emailManager?.showEmailVerificationDialog(
                                        view.context, email, EmailAction.BOTH)
                                } else {
                                    emailManager?.showErrorToast(view.context)
                                }
                            }
                        }
                    }
                } else {
                    // The text from getInvalidReason is shown as it is.
                    errorMessageView?.text = invalidReason
                    errorMessageView?.visibility = View.VISIBLE
                }
            }
        })

        lineButton?.setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                // Set before leaving the app for LINE; onLineLoginResult sets it back to false.
                onboardingCallback?.setSuppressComeBack(true)

                // Without an attached context the click ends here, before analytics and the login
                // intent.
                val context = context ?: return
                AnalyticsEvents.trackThirdPartyLoginClicked(context, "line")

                try {
                    // The OC_EMAIL scope asks for the email claim that onLineLoginResult later
                    // reads from the ID token.
                    val intent =
                        LineLoginApi.getLoginIntent(
                            context,
                            context.getString(R.string.line_channel_id),
                            LineAuthenticationParams.Builder()
                                .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                                .build()
                        );
                    mLineResultLauncher.launch(intent)
                } catch(e: Exception) {
                    // Failures while building or launching the intent are only logged.
                    Log.d(LOG_TAG_LINE_LOGIN, "e = $e")
                }
            }
        })

        twitterButton?.setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                onboardingCallback?.setSuppressComeBack(true)

                context?.let { AnalyticsEvents.trackThirdPartyLoginClicked(it, "twitter") }
                // Starts the Twitter SDK flow on the hidden button, and its result reaches the
                // callback through onActivityResult.
                twitterLoginButton?.performClick()
            }
        })

    }

    private fun setupTwitterLogin(){
        // With no context the button is never created, and the Twitter click then does nothing.
        val context = context ?: return
        val twitterLoginButton = TwitterLoginButton(context)
        twitterLoginButton.callback = object : Callback<TwitterSession>(){
            override fun success(result: com.twitter.sdk.android.core.Result<TwitterSession>?) {
                // Cleared on both success and failure, matching the true set in the click handler.
                onboardingCallback?.setSuppressComeBack(false)
                if (result == null) {
                    return
                }
                twitterLoginButton.context?.let {
                    AnalyticsEvents.trackTwitterLoginSuccess(it, "OnboardingEmailFragment")
                }
                // A second request asks for the account's email, because the server connection
                // below needs it.
                TwitterAuthClient().requestEmail(result.data, object : Callback<String>() {
                    override fun success(emailResult: com.twitter.sdk.android.core.Result<String>?) {
                        Log.d("TwitterLogin", "result = $result")
                        Log.d("TwitterLogin", "response = ${emailResult?.response}")
                        Log.d("TwitterLogin", "data = ${emailResult?.data}")
                        if (emailResult?.data != null) {
                            // Passes 2 as the type argument together with the session's OAuth
                            // token and secret.
                            ConnectThirdPartyV2Control.connectThirdParty(context, emailResult.data, 2,
                                result.data?.authToken?.token, result.data?.authToken?.secret)
                            {
                                Log.d("TwitterLogin", "connect to server, status = ${it.status}")
                                if(it.status == "SUCCESS"){
                                    AnalyticsEvents.trackTwitterLoginConnectSuccess(
                                        context,
                                        it.firstTimeConnect.toString(),
                                        "OnboardingEmailFragment")

                                    // Stores the subscription status and address that the server
                                    // returned.
                                    AccountUtils.setEmailStatus(twitterLoginButton.context, it.emailSubscription.emailStatus)
                                    AccountUtils.setEmailAddress(twitterLoginButton.context, it.emailSubscription.emailAddress)

                                    // A first-time connect closes the parent onboarding, and an
                                    // existing account goes through GameManager.login.
                                    if(it.firstTimeConnect){
                                        onboardingCallback?.dismiss()
                                    } else {
                                        GameManager.login(context)
                                    }
                                } else {
                                    AnalyticsEvents.trackTwitterLoginConnectFail(context, "OnboardingEmailFragment")
                                    Toast.makeText(context, context.getString(R.string.third_party_login_server_fail),
                                        Toast.LENGTH_LONG).show()
                                }
                            }
                        } else {
                            // If Twitter returns no email, the user gets a dialog and nothing is
                            // sent to the server.
                            twitterLoginButton.context?.let {
                                AnalyticsEvents.trackThirdPartyLoginNoEmail(it, "twitter")
                                DialogFactory.buildThirdPartyLoginDialog(it).show()
                            }
                        }
                    }

                    override fun failure(exception: TwitterException?) {
                        twitterLoginButton.context?.let {
                            // Sends code 100004 with the exception message.
                            LogSendControl.sendLog(it, 100004, exception?.message)
                            AnalyticsEvents.trackTwitterRequestEmailFail(it, "OnboardingEmailFragment")
                        }
                        Log.d("TwitterLogin", "request email fail, e = $exception")
                    }
                })
            }

            override fun failure(exception: TwitterException) {
                onboardingCallback?.setSuppressComeBack(false)
                // Uses the context captured when the button was built.
                Toast.makeText(context, context.getString(R.string.third_party_login_fail), Toast.LENGTH_LONG).show()
                LogSendControl.sendLog(context, 100003, exception.message)
                AnalyticsEvents.trackTwitterLoginFail(context, "OnboardingEmailFragment")
                exception.printStackTrace()
            }

        }
        // The field is assigned only after the callback is fully set up.
        this.twitterLoginButton = twitterLoginButton
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only Twitter's request code is forwarded here; LINE results come through
        // mLineResultLauncher instead.
        if(requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE){
            twitterLoginButton?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onLineLoginResult(result: ActivityResult){
        // Cleared first so that every outcome below leaves the flag false.
        onboardingCallback?.setSuppressComeBack(false)

        if(result.resultCode == Activity.RESULT_OK){
            val loginResult = LineLoginApi.getLoginResultFromIntent(result.data)

            when (loginResult.responseCode) {
                LineApiResponseCode.SUCCESS -> {
                    context?.let { AnalyticsEvents.trackLineLoginSuccess(it, "OnboardingEmailFragment") }

                    Log.d(LOG_TAG_LINE_LOGIN,"Line login response success");
                    // If the login has no ID token, it ends silently with no dialog or toast.
                    val idToken = loginResult.lineIdToken ?: return
                    val userId = idToken.subject
                    val email = idToken.email
                    // An email is required; a null or empty claim shows the same no-email dialog
                    // as the Twitter path.
                    if(email.isNullOrEmpty()){
                        context?.let {
                            AnalyticsEvents.trackThirdPartyLoginNoEmail(it, "line")
                            DialogFactory.buildThirdPartyLoginDialog(it).show()
                        }
                        return
                    }
                    val ctx = context ?: return
                    // Passes 3 as the type argument, no token or secret, and the LINE user id and
                    // raw ID token string.
                    ConnectThirdPartyV2Control.connectThirdParty(ctx,
                        email, 3, null, null, userId,
                        idToken.rawString)
                    { result: AccountThirdPartyLoginV2Result ->
                        Log.d(LOG_TAG_LINE_LOGIN, "connect to server, result = $result")
                        if(result.status == "SUCCESS"){
                            AnalyticsEvents.trackLineLoginConnectSuccess(
                                ctx,
                                result.firstTimeConnect.toString(),
                                "OnboardingEmailFragment")

                            AccountUtils.setEmailStatus(ctx, result.emailSubscription.emailStatus)
                            AccountUtils.setEmailAddress(ctx, result.emailSubscription.emailAddress)

                            if(result.firstTimeConnect){
                                onboardingCallback?.dismiss()
                            } else {
                                GameManager.login(ctx)
                            }



                        } else {
                            AnalyticsEvents.trackLineLoginConnectFail(ctx, "OnboardingEmailFragment")
                            Toast.makeText(ctx, ctx.getString(R.string.third_party_login_server_fail),
                                Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // A cancel is logged with code 100002 and shows no toast.
                LineApiResponseCode.CANCEL -> {
                    context?.let {
                        LogSendControl.sendLog(it, 100002)
                        AnalyticsEvents.trackLineLoginCancel(it, "OnboardingEmailFragment")
                    }

                    Log.d(LOG_TAG_LINE_LOGIN,"Line login response cancel");

                }
                else ->{
                    // Any other response code is sent to analytics, reported as an exception and
                    // shown to the user as a login failure.
                    context?.let {
                        AnalyticsEvents.trackLineLoginApiFail(it, "OnboardingEmailFragment")

                        LogSendControl.sendLog(
                            it,
                            100001,
                            loginResult.errorData.message
                        )

                        DateFormatter.reportException(
                            Exception("LineApiResponse. ${loginResult.errorData.message}")
                        )

                        Toast.makeText(it, it.getString(R.string.third_party_login_fail), Toast.LENGTH_LONG).show()
                    }

                    Log.d(LOG_TAG_LINE_LOGIN,"Line login fail, e = ${loginResult.errorData}");
                }
            }
        }
        else {
            // A non-OK activity result skips the LINE result parsing and only logs code 100000
            // with the intent's data string.
            context?.let {
                LogSendControl.sendLog(
                    it,
                    100000,
                    result.data?.dataString
                )

                AnalyticsEvents.trackLineLoginFail(it, "OnboardingEmailFragment")
            }
        }
    }

    /**
     * Runs as a coroutine on lifecycleScope and returns its Job. The check here is
     * DateFormatter.isValidEmail, while submitting uses EmailLoginManager.getInvalidReason.
     */
    private fun updateNextButtonUI() = lifecycleScope.launch {
        this@OnboardingEmailFragment.logDebug("updateNextButtonUI")
        val context = context ?: return@launch
        val email = emailText
        if (DateFormatter.isValidEmail(email)) {
            enableNextButton()
        } else {
            disableNextButton()
        }

        // Sets the horizontal padding from the onboarding button dimens with zero vertical
        // padding, since a background drawable can change a view's padding.
        nextButton?.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.button_onboarding_padding_left),
            0,
            context.resources.getDimensionPixelSize(R.dimen.button_onboarding_padding_right),
            0
        )
    }

    /**
     * Enabling and disabling each set the enabled flag together with the matching background
     * drawable.
     */
    private fun enableNextButton() = lifecycleScope.launch {
        this@OnboardingEmailFragment.logDebug("enableNextButton, next button = $nextButton")
        nextButton?.isEnabled = true
        nextButton?.setBackgroundResource(R.drawable.shape_button_onboarding)
    }

    private fun disableNextButton() = lifecycleScope.launch {
        this@OnboardingEmailFragment.logDebug("disableNextButton, next button = $nextButton")
        nextButton?.isEnabled = false
        nextButton?.setBackgroundResource(R.drawable.shape_button_onboarding_disabled)
    }

    /**
     * Null without a context; Factory.inflate treats null like any value other than 2.
     */
    private val sdkVariant
        get() = context?.let{AccountUtils.getEmsFlowGroup(it)}

    /**
     * Null when the parent is not an OnboardingFragment, and every onboardingCallback call then
     * does nothing.
     */
    private val onboardingCallback get() = parentFragment as? OnboardingFragment
    private val mActivity get() = activity as? MainActivity
    /**
     * Null unless the host is a MainActivity, and the email actions then do nothing.
     */
    private val emailManager get() = mActivity?.mailRepository

    /**
     * Trimmed, so the validity check, the comparison with the stored address and the submission
     * all see the same string.
     */
    private val emailText get() = emailInput?.text.toString().trim()
    /**
     * Each getter runs findViewById again on every access, and nothing is cached.
     */
    private val emailInput get() = binding?.root?.findViewById<EditText?>(R.id.ui_edit_text)
    private val nextButton get() = binding?.root?.findViewById<TextView?>(R.id.ui_next_button)
    private val lineButton get() = binding?.root?.findViewById<TextView?>(R.id.ui_line_button)
    private val twitterButton get() = binding?.root?.findViewById<TextView?>(R.id.ui_twitter_button)
    private val errorMessageView get() = binding?.root?.findViewById<TextView?>(R.id.ui_error_message)
    private val loadingBar get() = binding?.root?.findViewById<ProgressBar?>(R.id.ui_loading)

    /**
     * Named Factory so that onCreateView can call Factory.inflate.
     */
    companion object Factory {
        const val LOG_TAG_LINE_LOGIN = "LineLogin"

        // Variant 2 gets its own colors, bottom image and disclaimer
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, sdkVariant: Int?) : ViewBinding
        {
            val result : FragmentOnboardingEmailBinding

            when (sdkVariant)
            {
                2 ->
                {
                    result = FragmentOnboardingEmailBinding.inflate(inflater, container, false)

                    // Sets the message text to a fixed color instead of the layout's own.
                    result.uiMessage.setTextColor(Color.parseColor("#EFB572"))

                    result.uiBottomImage.visibility = View.VISIBLE
                    result.uiBottomImage.loadImageResource(R.drawable.img_onboarding_email_kenken_with_gifts)

                    result.uiDisclaimer.visibility = View.VISIBLE

                    // Removes the layout's background drawable and paints the root plain white.
                    result.root.background = null
                    result.root.setBackgroundColor(Color.WHITE)
                }
                else ->
                {
                    result = FragmentOnboardingEmailBinding.inflate(inflater, container, false)
                }
            }

            return result
        }
    }
}
