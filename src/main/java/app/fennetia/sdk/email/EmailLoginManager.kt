/*
 * Runs the in-app e-mail subscription and account-connection flow as a chain of dialogs. Entry
 * points pick the first dialog from the stored e-mail status or an experiment group. Form dialogs
 * check the typed address and pass it to submitEmail, which may offer a corrected domain before
 * the confirm dialog. The confirm dialog calls the server and then opens the verification dialog,
 * which handles resending and status checks until handleSubscribeStatus closes every open dialog.
 * Each EmailDialog sits in the shared dialogs set from onCreate until dismiss, and the companion
 * holds the stateless checks, parsing, edit distance and domain correction.
 */
package app.fennetia.sdk.email

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.doAfterTextChanged
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.results.CheckEmailStatusResult
import app.fennetia.sdk.results.ResendVerificationEmailResult
import app.fennetia.sdk.results.SubscribeEmailResult
import app.fennetia.sdk.setClickListenerSafe
import app.fennetia.sdk.tutorial.TutorialManager
import app.member.center.jp.R
import app.ui.binding.DialogPromoteEmailSubscriptionBinding
import app.ui.binding.DialogPromoteEmailSubscriptionIaaBinding
import app.ui.binding.DialogPromoteEmailSubscriptionV2Binding
import app.ui.binding.EmailChooseDialogBinding
import app.ui.binding.EmailChooseV2DialogBinding
import app.ui.binding.EmailVerificationDialogBinding
import app.ui.binding.PromoteEmailSubscriptionBinding
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * These aliases let other code name the inner dialog class and the action enum without the
 * EmailLoginManager qualifier.
 */
typealias EmailDialog = EmailLoginManager.EmailDialog
typealias EmailAction = EmailLoginManager.EmailAction

class EmailLoginManager {

    // region [ Properties ]

    private val dialogs = mutableSetOf<EmailDialog>()

    // endregion

    // region [ Submit the email ]

    /**
     * Take action by the subscription status of the target email.
     */
    fun showEmailStatusDialog(context: Context) {
        // Branches on the stored status code, compared with the SubscriptionStatus values. A null
        // code matches NO_RECORD, 1 matches SUBSCRIBING and 0 matches CONNECTING. Any other value
        // goes to the else branch.
        when (AccountUtils.getEmailStatus2(context)) {
            SubscriptionStatus.NO_RECORD.value -> {
                showActionDialogByGroup(context)
            }
            SubscriptionStatus.SUBSCRIBING.value -> {
                // A stored pending status only reopens verification when isSubscribedOrConnecting
                // also agrees. Otherwise the user is treated as having no record and sees the
                // action-choice dialog again.
                if (AccountUtils.isSubscribedOrConnecting(context)) {
                    showEmailVerificationDialog(
                            context, AccountUtils.getEmailAddress2(context).orEmpty(),
                            EmailAction.SUBSCRIBE
                    )
                } else {
                    showActionDialogByGroup(context)
                }
            }
            SubscriptionStatus.CONNECTING.value -> {
                if (AccountUtils.isSubscribedOrConnecting(context)) {
                    showEmailVerificationDialog(
                            context, AccountUtils.getEmailAddress2(context).orEmpty(),
                            EmailAction.CONNECT
                    )
                } else {
                    showActionDialogByGroup(context)
                }
            }
            else -> {
                // Reached for SUBSCRIBED (2), CONNECTED (3) and any status code not listed above.
                showAlreadyLoggedInDialog(context)
            }
        }
    }

    /**
     * Take action by the subscription status of the target email.
     * Show email form if we have no record.
     */
    fun showEmailStatusWithFallback(context: Context) {
        // Has the same branching as showEmailStatusDialog. The difference is that every fallback
        // opens the form directly with SubscriptionType.IAA, so that form has no negative button
        // leading to the choice dialog.
        when (AccountUtils.getEmailStatus2(context)) {
            SubscriptionStatus.NO_RECORD.value -> {
                showEmailFormDialog(context, EmailAction.SUBSCRIBE, SubscriptionType.IAA)
            }
            SubscriptionStatus.SUBSCRIBING.value -> {
                if (AccountUtils.isSubscribedOrConnecting(context)) {
                    showEmailVerificationDialog(
                            context, AccountUtils.getEmailAddress2(context).orEmpty(),
                            EmailAction.SUBSCRIBE
                    )
                } else {
                    showEmailFormDialog(context, EmailAction.SUBSCRIBE, SubscriptionType.IAA)
                }
            }
            SubscriptionStatus.CONNECTING.value -> {
                if (AccountUtils.isSubscribedOrConnecting(context)) {
                    showEmailVerificationDialog(
                            context, AccountUtils.getEmailAddress2(context).orEmpty(),
                            EmailAction.CONNECT
                    )
                } else {
                    showEmailFormDialog(context, EmailAction.SUBSCRIBE, SubscriptionType.IAA)
                }
            }
            else -> {
                showAlreadyLoggedInDialog(context)
            }
        }
    }

    /**
     * Suggest a corrected address if the domain looks mistyped, otherwise ask for confirmation.
     */
    fun submitEmail(context: Context, email: String, type: EmailAction) {
        // A tutorial waiting on its e-mail dialog moves on once an address is submitted.
        TutorialManager.getCurrentStep()?.dismissDialog()
        suggestEmail(email)
                ?.let { suggestEmail ->
                    buildSuggestEmailDialog(context, email, suggestEmail, type)
                }
                ?.show()
                ?: showConfirmEmailDialog(context, email, type)
    }

    /**
     * Prefills the form with the last stored address, which may be null, and records a form-shown
     * event for the given subscription type before building the dialog.
     */
    internal fun showEmailFormDialog(context: Context, action: EmailAction, subscriptionType: SubscriptionType) {
        val email = AccountUtils.getEmailAddress2(context)

        AnalyticsEvents.trackEmailFormShow(context, subscriptionType)

        buildEmailFormDialog(context, email, action, subscriptionType)
                .show()
    }

    internal fun buildEmailFormDialog(
            context: Context, email: String?, action: EmailAction, subscriptionType: SubscriptionType
    ): EmailDialog {
        return EmailDialog(context).apply {
            // Each edit to the field fires the type-tracking event through the input-change
            // listener below.
            addEditText(R.string.hint_dialog_email_form_edit_text, email)
            setInputChangeListener {
                AnalyticsEvents.trackEmailFormType(context, subscriptionType)
            }
            setContentFromRes(R.string.content_dialog_email_form)
            setCanceledOnTouchOutside(false)
            showCloseIcon()
            setOnCancelListener {
                AnalyticsEvents.trackEmailFormResult(context, subscriptionType, "cancel")
            }

            // Only REVISE-style entries get a secondary button back to the action-choice dialog.
            // IAA and PROMOTE forms offer only submit and the close icon.
            if (subscriptionType != SubscriptionType.IAA && subscriptionType != SubscriptionType.PROMOTE) {
                setButtonTextRes(R.string.button_dialog_email_form_negative)
                setButtonClickListener {
                    AnalyticsEvents.trackEmailFormResult(context, subscriptionType, "negative")
                    dismissWithAnimation()
                    showActionDialogByGroup(context)
                }
            }

            // In these builders the cancel-button slot carries the confirming action and setButton
            // carries the secondary one, as the resource names show.
            setCancelButtonRes(R.string.button_dialog_email_form_positive)
            setCancelButtonClickListener {
                // The typed text is trimmed before any check, so surrounding spaces neither fail
                // validation nor reach the server.
                val input = inputText.trim()
                when {
                    // The checks run in a fixed order and only the first failure is shown: invalid
                    // format, then a plus sign, then a Docomo address when Docomo is not allowed.
                    // The dialog stays open on any failure.
                    !DateFormatter.isValidEmail(input) -> showInvalidEmailError(context)
                    input.contains("+") -> showPlusSignError(context)
                    !isDocomoAllowed(context) && isDocomoEmail(input) -> showDocomoNotSupported(context)
                    else -> {
                        AnalyticsEvents.trackEmailFormResult(context, subscriptionType, "submit")
                        dismissWithAnimation()
                        // The trimmed input, not the raw field text, is what moves on to
                        // suggestion and confirmation.
                        submitEmail(context, input, action)
                    }
                }
            }
        }
    }

    /**
     * Subscribe or connect the target email.
     */
    fun handleSubscribeStatus(context: Context, status: Int?) {
        // Only the final statuses act here. A null status, 0 or 1 falls through both branches, so
        // the verification dialog stays open and the user can check again.
        if (status == SubscriptionStatus.SUBSCRIBED.value) {
            // Closes the verification dialog and any other registered e-mail dialog before the
            // success dialog appears. The success dialog is only added to the set once it is
            // shown.
            dismissAll()
            buildSubscribedDialog(context).show()

        } else if (status == SubscriptionStatus.CONNECTED.value) {
            dismissAll()
            showEmailVerifiedToast(context)
            (context as? MainActivity)?.findOnboardingFragment()?.dismiss()
            // A connected address is an existing account, so the game login runs right after the
            // toast.
            GameManager.login(context)
        }
    }

    /**
     * The toast text is a format string filled with the stored e-mail user name.
     */
    fun showEmailVerifiedToast(context: Context) {
        val emailUserName = AccountUtils.getEmailUserName(context)
        val message = context.getString(R.string.toast_email_verified).format(emailUserName)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Asks every registered dialog to close with its animation.
     */
    fun dismissAll() {
        dialogs
                .forEach { dialog ->
                    dialog.dismissWithAnimation()
                }
    }

    /**
     * Maps a resend failure code to feedback. REACH_LIMIT opens a dialog that offers the contact
     * page, CALL_TOO_OFTEN shows the countdown toast, and any other code shows the generic error
     * toast.
     */
    internal fun handleResendFailure(context: Context, reason: Int) {
        when (reason) {
            ResendVerificationEmailResult.FailedReason.REACH_LIMIT.value -> {
                buildReachLimitDialog(context).show()
            }
            ResendVerificationEmailResult.FailedReason.CALL_TOO_OFTEN.value -> {
                showResendLimitToast(context)
            }
            else -> {
                showErrorToast(context)
            }
        }
    }

    /**
     * Maps a subscribe failure code to a dialog for ACCOUNT_NOT_FOUND or EMAIL_ALREADY_EXISTS. Any
     * other code gets the generic error toast, and the confirm dialog stays open so the user can
     * retry.
     */
    internal fun handleSubscribeFailure(context: Context, reason: Int) {
        when (reason) {
            SubscribeEmailResult.FailedReason.ACCOUNT_NOT_FOUND.value -> {
                buildEmailNotFoundDialog(context).show()
            }
            SubscribeEmailResult.FailedReason.EMAIL_ALREADY_EXISTS.value -> {
                buildEmailExistsDialog(context).show()
            }
            else -> {
                showErrorToast(context)
            }
        }
    }

    fun showErrorToast(context: Context) {
        Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
    }

    // endregion

    // region [ Confirm dialog ]

    internal fun showConfirmEmailDialog(context: Context, email: String, action: EmailAction) {
        // Reached from submitEmail when no correction is suggested, and from both buttons of the
        // suggestion dialog.
        buildConfirmEmailDialog(context, email, action)
                .show()
    }

    private fun buildConfirmEmailDialog(
            context: Context, email: String, action: EmailAction
    ): EmailDialog {
        // Computed once and used as the dialog body. An empty string means the address has no
        // carrier-specific notice.
        val hint = getEmailHint(context, email)

        return EmailDialog(context).apply {
            setTitleText(
                String.format(context.getString(R.string.title_dialog_confirm_email), email)
            )

            // With a notice present, the body is left-aligned, which suits multi-line notices
            // better than the default.
            if (hint != "") {
                setContent(hint)
                setContentGravity(Gravity.START)
            }
            setCanceledOnTouchOutside(false)
            showCloseIcon()
            setOnCancelListener {
                AnalyticsEvents.trackConfirmEmailDialogShow(context, "cancel")
            }
            // Revise reopens the form as REVISE, so the reopened form also gets the button back to
            // the action-choice dialog.
            setButtonTextRes(R.string.button_dialog_confirm_email_negative)
            setButtonClickListener {
                AnalyticsEvents.trackConfirmEmailDialogShow(context, "revise")
                dismissWithAnimation()
                showEmailFormDialog(context, action, SubscriptionType.REVISE)
            }

            // Only addresses that can be verified may be subscribed.
            if (isAllowedEmail(context, email)) {
                // A Docomo address while Docomo is not allowed gets no confirm button, leaving
                // only revise and close. Its hint then shows the not-supported message.
                setCancelButtonRes(R.string.button_dialog_confirm_email_positive)
                setCancelButtonClickListener {
                    AnalyticsEvents.trackConfirmEmailDialogShow(context, "confirm")
                    // Each tap launches a separate request, because nothing here disables the
                    // button while one is in flight.
                    scope.launch {
                        val result = subscribeEmailInBackground(context, email, action)
                        // Success is recognised only by the exact "SUCCESS" status string. Any
                        // other value is treated as a failure and handled by failedReason.
                        if (result.status == "SUCCESS") {
                            // Stores the nickname that the server returned for the subscribing
                            // user. The CONNECT title of the verification dialog reads it back.
                            AccountUtils.setEmailConnectedUserName(context, result.subscribedByUserNickname)
                            dismissWithAnimation()
                            // The verification dialog opens for the same address and action, so
                            // modifying or resending there continues the same flow.
                            showEmailVerificationDialog(context, email, action)
                        } else {
                            handleSubscribeFailure(context, result.failedReason)
                        }
                    }
                }
            }
        }
    }

    // endregion

    // region [ Email recognition dialog ]

    private fun buildEmailExistsDialog(context: Context): EmailDialog {
        return buildSimpleMessageDialog(context, R.string.toast_email_already_exists)
    }

    /**
     * Builds the screen shown after a successful subscribe request. From it the user can edit the
     * address, resend the mail after a countdown, or ask the server whether the address is
     * verified yet.
     */
    private fun buildEmailVerificationDialog(
            context: Context, email: String, action: EmailAction
    ): EmailDialog {
        return EmailDialog(context).apply {
            val binding = EmailVerificationDialogBinding.inflate(layoutInflater, null, false)
            binding.dialogContent.setText(R.string.content_dialog_email_verification)
            setCustomView(binding.root)

            binding.apply {
                // BOTH uses the subscribe title. CONNECT fills its title with the stored e-mail
                // user name that the confirm step saved.
                val title = when (action) {
                    EmailAction.SUBSCRIBE, EmailAction.BOTH -> {
                        context.getString(R.string.title_dialog_email_verification_subscribe)
                    }
                    EmailAction.CONNECT -> {
                        val emailName = AccountUtils.getEmailUserName(context)
                        context.getString(R.string.title_dialog_email_verification_connect)
                                .format(emailName)
                    }
                }

                dialogTitle.text = title

                // One listener instance is shared by the pencil icon and the address text, so a
                // tap on either reopens the form as REVISE. The one-shot base class filters
                // repeated taps.
                val onClickListener = object : OneShotClickListener() {
                    override fun onAllowedClick(view: View) {
                        showEmailFormDialog(context, action, SubscriptionType.REVISE)
                        dismissWithAnimation()
                    }
                }

                modifyIcon.setOnClickListener(onClickListener)
                emailAddress.setOnClickListener(onClickListener)
                emailAddress.text = email

                // Uses the same hint rules as the confirm dialog, but here the text is rendered as
                // HTML so that links in remote hints can be tapped.
                val notice = getEmailHint(context, email)

                if (notice == "") {
                    // With no notice, the separator above the hint area is hidden.
                    separatorLine2.visibility = View.GONE

                } else {
                    addressHint.text = HtmlCompat.fromHtml(notice, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // Link clicks only work once a LinkMovementMethod is set on the text view.
                    dialogView.findViewById<TextView>(R.id.ui_email_hint)
                            ?.movementMethod = LinkMovementMethod.getInstance()

                    separatorLine2.visibility = View.VISIBLE
                }

                DateFormatter.setSafeClickListener(dismissButton) {
                    dismissWithAnimation()
                }

                // Countdown of resend button
                scope.launch {
                    // The resend time is the stored subscribe timestamp plus the stored countdown
                    // in seconds. For example, a timestamp of 1,000,000 ms and a countdown of 60
                    // give 1,060,000 ms.
                    val resendAt = AccountUtils.getSubscribeEmailTimestamp(context) +
                            AccountUtils.getVerificationEmailRemainResendCountdown(context) * 1000L
                    resendText.isEnabled = false
                    // The loop checks the clock once a second, so the button can turn on up to a
                    // second after the resend time has passed.
                    while (System.currentTimeMillis() < resendAt) {
                        delay(1000L)
                    }
                    resendText.isEnabled = true
                }

                resendText.setOnClickListener {
                    // Recomputed on each tap from the stored values, so a resend that updated the
                    // timestamp is taken into account. For example, 1,060,000 minus a current time
                    // of 1,047,500 leaves 12,500 ms.
                    val remainMillis = AccountUtils.getSubscribeEmailTimestamp(context) +
                            AccountUtils.getVerificationEmailRemainResendCountdown(context) * 1000L -
                            System.currentTimeMillis()
                    if (remainMillis > 0) {
                        // Integer division cuts the seconds down, so 12,500 ms shows as 12
                        // seconds.
                        showResendCountdownToast(context, remainMillis / 1000L)
                        return@setOnClickListener
                    }
                    scope.launch {
                        // A null result means the request threw an exception. A non-success result
                        // carries a reason code for handleResendFailure.
                        val result = resendVerificationEmail(context)
                        when {
                            result == null -> showErrorToast(context)
                            result.status == "SUCCESS" -> showResendSentToast(context)
                            else -> handleResendFailure(context, result.reason)
                        }
                    }
                }

                positiveButton.setOnClickListener {
                    scope.launch {
                        // Asks the server for the current status each time. Only SUBSCRIBED or
                        // CONNECTED changes the screen.
                        handleSubscribeStatus(context, checkEmailStatus(context).emailStatus)
                    }
                }
            }
        }
    }

    /**
     * Shows the verification screen on its own. Callers pass the stored address when they resume a
     * pending subscription.
     */
    fun showEmailVerificationDialog(context: Context, email: String, type: EmailAction) {
        buildEmailVerificationDialog(context, email, type).show()
    }

    // endregion

    // region [ Resend verification email ]

    internal fun showResendSentToast(context: Context) {
        Toast.makeText(context, R.string.toast_send_verification_email_again, Toast.LENGTH_SHORT)
                .show()
    }

    private fun showResendLimitToast(context: Context) {
        // Passes the full stored countdown, not the time left since the last send, as the number
        // of seconds in the toast.
        showResendCountdownToast(
                context, AccountUtils.getVerificationEmailRemainResendCountdown(context).toLong()
        )
    }

    /**
     * Suspend function for resend verification email.
     *
     * @return [ResendVerificationEmailResult], or null if the request failed.
     */
    suspend fun resendVerificationEmail(context: Context): ResendVerificationEmailResult? {
        // Returns the server result as it is, whatever its status. Only a thrown exception turns
        // into null.
        return try {
            ResendVerificationEmailControl.resendVerificationEmail(context)
                    .also { resendVerificationEmailResult ->
                        if (resendVerificationEmailResult.status == "SUCCESS") {
                            // On success the stored remaining-resend count and countdown are
                            // replaced with the server's new values.
                            AccountUtils.setVerificationEmailResendNum(
                                    context, resendVerificationEmailResult.remainResendNum
                            )
                            AccountUtils.setVerificationEmailRemainResendCountdown(
                                    context, resendVerificationEmailResult.resendCountdownSec
                            )
                            // Writes the current time into the same timestamp the verification
                            // dialog uses. A successful resend therefore restarts the countdown
                            // from now.
                            AccountUtils.setSubscribeEmailTimestamp(
                                    context, System.currentTimeMillis()
                            )
                        }
                    }
        } catch (e: Exception) {
            // The exception is reported with this class's tag and then swallowed. Callers see null
            // and show the generic error toast.
            DateFormatter.reportError(Exception("$TAG resendVerificationEmail. ${e.message}"))
            null
        }
    }

    // endregion

    // region [ Subscribe email ]

    internal suspend fun subscribeEmailInBackground(
        context: Context, email: String, action: EmailAction
    ): SubscribeEmailResult {
        // Runs the subscribe request on the IO dispatcher and resumes the caller's coroutine with
        // its result.
        return withContext(Dispatchers.IO) {
            // The action is sent as its integer value: 1 for SUBSCRIBE, 2 for CONNECT or 3 for
            // BOTH.
            SubscribeEmailControl.subscribeEmail(context, email, action.value)
        }
    }

    internal fun showResendCountdownToast(context: Context, countdown: Long) {
        // The whole-second count is filled into the format string of the resend-wait message.
        Toast.makeText(
                context,
                context.getString(R.string.toast_try_to_resend_after_x_sec).format(countdown),
                Toast.LENGTH_SHORT
        ).show()
    }

    // endregion

    // region [ Contact information ]

    private fun buildSuggestEmailDialog(context: Context, email: String, suggestEmail: String, action: EmailAction): EmailDialog {
        // Offers a corrected address. Both buttons lead on to the confirm dialog, with either the
        // suggested address or the typed one, so the user is never stuck here.
        return EmailDialog(context).apply {
            setCanceledOnTouchOutside(false)
            showCloseIcon()
            setContent(context.getString(R.string.content_dialog_suggest_email).format(email, suggestEmail))
            setCancelButtonRes(R.string.button_dialog_suggest_email_positive)
            // Accept the suggested address.
            setCancelButtonClickListener {
                dismissWithAnimation()
                showConfirmEmailDialog(context, suggestEmail, action)
            }
            setButtonTextRes(R.string.button_dialog_suggest_email_secondary)
            setButtonStyle(GameCenterDialog.ButtonStyle.Secondary)
            // Keep the address as typed.
            setButtonClickListener {
                dismissWithAnimation()
                showConfirmEmailDialog(context, email, action)
            }
        }
    }

    /**
     * Builds a dialog with just a title and one confirm button that closes it. The not-found,
     * already-exists and already-logged-in messages reuse it.
     */
    private fun buildSimpleMessageDialog(context: Context, messageRes: Int): EmailDialog {
        return EmailDialog(context).apply {
            setTitle(messageRes)
            setCanceledOnTouchOutside(false)
            setCancelButtonRes(R.string.common_got_it)
            setCancelButtonClickListener {
                dismissWithAnimation()
            }
        }
    }

    // endregion

    // region [ Why subscribe and campaign dialog]

    /**
     * Flow of reward
     */
    private fun showCampaignDialog(context: Context) {
        // Only reached from the subscribed dialog's dismiss listener, for newbie users when no
        // onboarding fragment is showing.
        val message = "やった\uff5e！キャンペーンへの参加ありがとう！\n" +
                "毎週5名に当たるよ！\n" +
                "懸賞ランドを気に入ってもらえると嬉しいな！"

        DateFormatter.showDialogWithImage(
                context as MainActivity,
                message,
                ContextCompat.getDrawable(context, R.drawable.img_kenken_happy)
        )
    }

    // endregion

    // region [ Subscribing status dialog ]

    /**
     * Show the successfully connected dialog.
     * @return [EmailDialog]
     */
    fun buildSubscribedDialog(context: Context): EmailDialog {
        // Cannot be cancelled, so the only way out is the confirm button. That button dismisses
        // the dialog and runs the dismiss listener below.
        return EmailDialog(context).apply {
            setImageRes(R.drawable.img_kenken_happy)
            setTitle(R.string.title_dialog_email_subscribed)
            setCancelable(false)
            setCancelButtonRes(R.string.button_dialog_subscribed_positive)

            setCancelButtonClickListener {
                dismissWithAnimation()
            }
            // Closes onboarding if it is still on screen. Only when there is no onboarding
            // fragment does a newbie get the campaign dialog.
            setOnDismissListener {
                val onboardingDialogFragment = activity?.findOnboardingFragment()
                if (onboardingDialogFragment != null) {
                    activity?.findOnboardingFragment()?.dismiss()
                } else if (AccountUtils.isNewbie(context)) {
                    showCampaignDialog(context)
                }
            }
        }
    }

    // endregion

    // region [ Emails that cannot be registered ]

    /**
     * Show the "DOCOMO is not supported" message.
     */
    internal fun showDocomoNotSupported(context: Context) {
        // Uses a long toast, unlike the other validation errors, which use the short duration.
        Toast.makeText(
                context,
                R.string.toast_not_support_docomo,
                Toast.LENGTH_LONG
        ).show()
    }

    private fun showAlreadyLoggedInDialog(context: Context) {
        buildAlreadyLoggedInDialog(context)
                .show()
    }

    private fun buildAlreadyLoggedInDialog(context: Context): EmailDialog {
        return buildSimpleMessageDialog(context, R.string.toast_already_logged_in_with_email)
    }

    private fun buildEmailNotFoundDialog(context: Context): EmailDialog {
        return buildSimpleMessageDialog(context, R.string.toast_email_account_not_found)
    }

    /**
     * Toast message for gmail that contains plus sign.
     */
    internal fun showPlusSignError(context: Context) {
        Toast.makeText(
                context, R.string.toast_email_connot_contain_plus_sign, Toast.LENGTH_SHORT
        ).show()
    }

    internal fun showInvalidEmailError(context: Context) {
        Toast.makeText(
                context, R.string.toast_invalid_email_address, Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Shown when the server reports the resend limit. The secondary button only closes, while the
     * confirm button closes and opens the contact page.
     */
    private fun buildReachLimitDialog(context: Context): EmailDialog {
        return EmailDialog(context).apply {
            setTitle(R.string.title_dialog_resend_reach_limit)
            setContentFromRes(R.string.content_dialog_resend_reach_limit)

            setButtonTextRes(R.string.button_dialog_resend_reach_limit_negative)
            setButtonClickListener {
                dismissWithAnimation()
            }

            setCancelButtonRes(R.string.button_dialog_resend_reach_limit_positive)
            setCancelButtonClickListener {
                dismissWithAnimation()
                DateFormatter.openContactPage(context)
            }
        }
    }

    // endregion

    // region [ Previous Sorted Email Domain Bean List ]

    /**
     * Parts of an email address.
     */
    data class EmailBean(
            val topLevelDomain: String,
            val secondLevelDomain: String,
            val domain: String,
            val address: String
    )

    // endregion

    // region [ Restful API Utils ]

    /**
     * Suspend function for checking email status.
     *
     * @return [CheckEmailStatusResult]
     */
    internal suspend fun checkEmailStatus(context: Context): CheckEmailStatusResult {
        /**
         * A null server response becomes a default-constructed CheckEmailStatusResult, so callers
         * always get an object and read its emailStatus.
         */
        return withContext(Dispatchers.IO) {
            getEmailStatusFromServer(context) ?: CheckEmailStatusResult()
        }
    }

    // endregion

    // region [ Email choose dialog ]

    /**
     * Pick the email action dialog by the experiment group.
     */
    internal fun showActionDialogByGroup(context: Context) {
        // The experiment group may be missing, either because there is no experiment config or no
        // group value.
        val group = AccountUtils.getQuizGroupAdsExp(context)?.emailActionDialogGroup
        // Only group 1 gets the V2 layout. A null group or any other value falls back to the
        // original choice dialog.
        if (group == null || group != 1) {
            buildEmailChooseDialog(context).show()
        } else {
            buildEmailChooseDialogV2(context).show()
        }
    }

    /**
     * Offers subscribe, connect and, when available, a plain login. Each choice closes this dialog
     * before moving on.
     */
    private fun buildEmailChooseDialog(context: Context): EmailDialog {
        return EmailDialog(context).apply {
            val binding = EmailChooseDialogBinding.inflate(layoutInflater, null, false)
            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)
            // The title comes from remote config, with the local string resource as the fallback
            // value.
            binding.title.text = AccountUtils.getRemoteString(
                    context, "title_dialog_email_choose_action",
                    context.getString(R.string.title_dialog_email_choose_action)
            )
            setOnCancelListener {
                // The last argument records which choice-dialog layout was cancelled: 0 here, 1 in
                // the V2 builder.
                AnalyticsEvents.trackChooseEmailAction(context, "cancel", 0)
            }
            // Calling cancel rather than dismiss makes the cancel listener above fire, so the
            // close button is tracked as "cancel".
            binding.dismissButton.setClickListenerSafe {
                cancel()
            }
            binding.emailSubscribeButton.setOnClickListener {
                dismissWithAnimation()
                // Both form paths use PROMOTE, so the form they open has no button leading back
                // here.
                showEmailFormDialog(context, EmailAction.SUBSCRIBE, SubscriptionType.PROMOTE)
            }
            binding.emailConnectButton.apply {
                // Or-ing the flag keeps the existing paint flags and adds the underline.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setClickListenerSafe {
                    dismissWithAnimation()
                    showEmailFormDialog(context, EmailAction.CONNECT, SubscriptionType.PROMOTE)
                }
            }
            binding.emailOriginLogin.apply {
                // The plain login link appears only when isEmailLoginAvailable is true.
                visibility = if (AccountUtils.isEmailLoginAvailable(context)) View.VISIBLE else View.GONE
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setClickListenerSafe {
                    dismissWithAnimation()
                    GameManager.login(context)
                }
            }
        }
    }

    /**
     * Has the same actions and rules as buildEmailChooseDialog, but adds a local image with
     * rounded corners and logs cancels with layout index 1.
     */
    private fun buildEmailChooseDialogV2(context: Context): EmailDialog {
        return EmailDialog(context).apply {
            val binding = EmailChooseV2DialogBinding.inflate(layoutInflater, null, false)
            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)

            // The corner radius is 12 dp converted to pixels, with no margin, and is applied to
            // all four corners.
            val roundedCornerTransform = RoundedCornersTransformation(
                    DateFormatter.dpToPx(context, 12f).toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.ALL
            )

            Picasso.get()
                    .load(R.drawable.img_dialog_email_choose_action_v2)
                    .transform(roundedCornerTransform)
                    .placeholder(R.drawable.fennetia_loading_larger)
                    .into(binding.dialogImage, PicassoCallback())

            setOnCancelListener {
                AnalyticsEvents.trackChooseEmailAction(context, "cancel", 1)
            }
            binding.dismissButton.setClickListenerSafe {
                cancel()
            }
            binding.emailSubscribeButton.setOnClickListener {
                dismissWithAnimation()
                showEmailFormDialog(context, EmailAction.SUBSCRIBE, SubscriptionType.PROMOTE)
            }
            binding.emailConnectButton.apply {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setClickListenerSafe {
                    dismissWithAnimation()
                    showEmailFormDialog(context, EmailAction.CONNECT, SubscriptionType.PROMOTE)
                }
            }
            binding.emailOriginLogin.apply {
                visibility = if (AccountUtils.isEmailLoginAvailable(context)) View.VISIBLE else View.GONE
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setClickListenerSafe {
                    dismissWithAnimation()
                    GameManager.login(context)
                }
            }
        }
    }

    // endregion

    // region [ Class Utils ]

    fun buildEmailFormDialogV5(context: Context, source: EmailSource, onDismiss: (() -> Unit)? = null): EmailDialog {
        // Shows an inline e-mail form whose submit runs the shared getInvalidReason checks before
        // submitEmail with SUBSCRIBE.
        return EmailDialog(context).apply {
            addEditText(R.string.hint_dialog_email_form_edit_text, null)
            setInputChangeListener {
                AnalyticsEvents.trackEmailPromoteType(context, source, EmailVariant.V6)
            }
            setCanceledOnTouchOutside(false)

            setTitleText("プレゼントキャンペーン\n")
            setContent(context.getString(R.string.dialg_email_content_form_v5))

            setButtonText("興味なし")
            // The decline button closes the dialog and runs onDismiss without logging a result
            // event.
            setButtonClickListener {
                dismissWithAnimation()
                onDismiss?.invoke()
            }

            setCancelButtonText("無料登録")
            setCancelButtonClickListener {
                val input = inputText.trim()
                // A non-null result is the message for the first failed check. The dialog stays
                // open so the user can correct the address.
                val invalidReason = getInvalidReason(context, input)
                if (invalidReason != null) {
                    Toast.makeText(context, invalidReason, Toast.LENGTH_SHORT).show()
                } else {
                    AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V6, "submit")
                    dismissWithAnimation()
                    submitEmail(context, input, EmailAction.SUBSCRIBE)
                }
            }

            // The show event is logged when the dialog actually appears, not when it is built.
            setOnShowListener {
                AnalyticsEvents.trackPromoteEmailSubscriptionShow(context, source, EmailVariant.V6)
            }
        }
    }

    /**
     * Is the same inline form as buildEmailFormDialogV5, but it cannot be dismissed except through
     * its two buttons and it logs the decline.
     */
    fun buildEmailFormDialogV7(context: Context, source: EmailSource, onDismiss: (() -> Unit)?): EmailDialog {
        return EmailDialog(context).apply {
            addEditText(R.string.hint_dialog_email_form_edit_text, null)
            setInputChangeListener {
                AnalyticsEvents.trackEmailPromoteType(context, source, EmailVariant.V7)
            }
            // Back presses and outside taps are ignored, so onDismiss only runs from the decline
            // button.
            setCancelable(false)
            setTitleText(context.getString(R.string.dialog_email_title_form_v7))
            // The body is a locale-formatted string filled with the player's nickname.
            setContent(String.format(Locale.getDefault(), context.getString(R.string.dialg_email_content_form_v7), AccountUtils.getNickname(context)))

            setButtonText("放棄する")
            setButtonClickListener {
                AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V7, "negative")
                dismissWithAnimation()
                onDismiss?.invoke()
            }

            setCancelButtonText("宝石を受取る")
            setCancelButtonClickListener {
                val input = inputText.trim()
                val invalidReason = getInvalidReason(context, input)
                if (invalidReason != null) {
                    Toast.makeText(context, invalidReason, Toast.LENGTH_SHORT).show()
                } else {
                    AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V7, "submit")
                    dismissWithAnimation()
                    submitEmail(context, input, EmailAction.SUBSCRIBE)
                }
            }

            setOnShowListener {
                AnalyticsEvents.trackPromoteEmailSubscriptionShow(context, source, EmailVariant.V7)
            }
        }
    }

    /**
     * Is the form used by the tutorial. It logs its show event at build time, shows a mascot
     * image, and finishes the current tutorial step whenever it is dismissed.
     */
    fun buildSimpleEmailDialog(
            context: Context, email: String?, source: SubscriptionType, type: EmailAction
    ): EmailDialog {
        return EmailDialog(context).apply {
            // Logged when the dialog is built, so a dialog that is built but never shown still
            // counts as shown.
            AnalyticsEvents.trackEmailFormShow(context, source)
            setImageRes(R.drawable.img_kenken_email)
            addEditText(R.string.hint_dialog_email_form_edit_text, email)
            setInputChangeListener {
                AnalyticsEvents.trackEmailFormType(context, source)
            }
            setCanceledOnTouchOutside(false)
            setTitleText(context.getString(R.string.title_dialog_simple_email_form))
            setContent(context.getString(R.string.content_dialog_simple_email_form))
            // Any dismissal, including a successful submit, finishes the current tutorial step.
            setOnDismissListener {
                TutorialManager.getCurrentStep()?.finish()
            }

            setButtonText("断る")
            setButtonClickListener {
                AnalyticsEvents.trackEmailFormResult(context, source, "negative")
                dismissWithAnimation()
            }

            setCancelButtonRes(R.string.button_dialog_email_form_positive)
            // Applies the same three checks in the same order as buildEmailFormDialog, then
            // submits with the caller's action.
            setCancelButtonClickListener {
                val input = inputText.trim()
                when {
                    !DateFormatter.isValidEmail(input) -> showInvalidEmailError(context)
                    input.contains("+") -> showPlusSignError(context)
                    !isDocomoAllowed(context) && isDocomoEmail(input) -> showDocomoNotSupported(context)
                    else -> {
                        AnalyticsEvents.trackEmailFormResult(context, source, "submit")
                        dismissWithAnimation()
                        submitEmail(context, input, type)
                    }
                }
            }
        }
    }

    // endregion

    // region [ Promote dialogs ]

    /**
     * Build the promote dialog for the source, picking the variant by the experiment group.
     */
    fun buildPromoteEmailDialog(
            context: Context, source: EmailSource, onDismiss: (() -> Unit)? = null
    ): EmailDialog {
        // Mission sources always get the mission layout, whatever the experiment group.
        if (source == EmailSource.MISSION) {
            return buildMissionEmailDialog(context, source, onDismiss)
        }

        // A missing experiment or group value counts as group 0.
        val group = AccountUtils.getQuizGroupAdsExp(context)?.emailPromoteDialogGroup ?: 0

        // Group 1 maps to the V5 inline form, group 2 to the V3 image dialog, and any other value
        // to V1.
        return when (group) {
            1 -> buildPromoteEmailDialogV5(context, source, onDismiss)
            2 -> buildPromoteEmailDialogV3(context, source, onDismiss)
            else -> buildPromoteEmailDialogV1(context, source, onDismiss)
        }
    }

    private fun buildPromoteEmailDialogV1(
            context: Context, source: EmailSource, onDismiss: (() -> Unit)?
    ): EmailDialog {
        // Shows a promo image, either a remote text block or a local list, and an inline address
        // field. Cancelling logs "cancel" and runs onDismiss, but a successful submit does not run
        // onDismiss.
        return EmailDialog(context).apply {
            val binding = DialogPromoteEmailSubscriptionBinding.inflate(layoutInflater, null, false)
            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)
            setOnCancelListener {
                AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V1, "cancel")
                onDismiss?.invoke()
            }
            setOnShowListener {
                AnalyticsEvents.trackPromoteEmailSubscriptionShow(context, source, EmailVariant.V1)
            }

            // Only the top corners are rounded, with a radius of 12 dp.
            val roundedTopCornerTransform = RoundedCornersTransformation(
                    DateFormatter.dpToPx(context, 12f).toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.TOP
            )

            // Load image from remote
            AccountUtils.getRemoteString(
                    context, "img_url_dialog_promote_email_subscription", "default"
            )
                    .takeIf { url -> url != "default" }
                    ?.let { url ->
                        Picasso.get()
                            .load(url)
                            .transform(roundedTopCornerTransform)
                            .placeholder(R.drawable.fennetia_loading_larger)
                            .into(binding.dialogImage, PicassoCallback())
                    }
                    // Load image from local
                    ?: Picasso.get()
                        .load(R.drawable.img_dialog_promote_email_subscription)
                        .transform(roundedTopCornerTransform)
                        .placeholder(R.drawable.fennetia_loading_larger)
                        .into(binding.dialogImage, PicassoCallback())

            // Show text from remote
            AccountUtils.getRemoteString(
                    context, "text_dialog_promote_email_subscription", "default"
            )
                    .takeIf { text -> text != "default" }
                    ?.let { text ->
                        binding.remoteText.visibility =  View.VISIBLE
                        // Remote text is rendered as HTML with tappable links and replaces the
                        // built-in list of items.
                        binding.remoteText.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        binding.remoteText.movementMethod = LinkMovementMethod.getInstance()

                        binding.listItemContainer.root.visibility = View.GONE
                    }
                    ?: run {
                        // When remote config returns the "default" marker, the remote text is
                        // hidden and the local list is shown.
                        binding.remoteText.visibility = View.GONE

                        binding.listItemContainer.root.visibility = View.VISIBLE
                    }

            // Show history email if exist.
            AccountUtils.getEmailAddress2(context)
                    ?.let { email ->
                        binding.emailEditText.setText(email)
                    }
            // Each text change logs a typing event for the V1 variant.
            binding.emailEditText.doAfterTextChanged {
                AnalyticsEvents.trackEmailPromoteType(context, source, EmailVariant.V1)
            }
            // Goes through cancel so that the cancel listener logs the event and runs onDismiss.
            binding.dialogButtonNegative.setOnClickListener {
                cancel()
            }

            binding.dialogButtonPositive.setOnClickListener {
                val input = binding.emailEditText.text.toString().trim()
                // Uses the shared check, so the messages and their order match the other forms.
                val invalidReason = getInvalidReason(context, input)
                if (invalidReason != null) {
                    Toast.makeText(context, invalidReason, Toast.LENGTH_SHORT).show()
                } else {
                    AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V1, "submit")
                    dismissWithAnimation()
                    // dismissWithAnimation does not trigger the cancel listener, so onDismiss is
                    // not called on this path.
                    submitEmail(context, input, EmailAction.SUBSCRIBE)
                }
            }
        }
    }

    /**
     * Has no address field. The positive button hands over to the PROMOTE form, so the address is
     * typed in the next dialog.
     */
    private fun buildMissionEmailDialog(
            context: Context, source: EmailSource, onDismiss: (() -> Unit)?
    ): EmailDialog {
        return EmailDialog(context).apply {
            val binding = DialogPromoteEmailSubscriptionV2Binding.inflate(layoutInflater, null, false)
            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)

            // The scaling close button calls cancel, so the cancel listener logs the event and
            // runs onDismiss.
            DateFormatter.setScaleClickListener(binding.dismissButton) {
                cancel()
            }

            setOnCancelListener {
                AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V2, "cancel")
                onDismiss?.invoke()
            }
            setOnShowListener {
                AnalyticsEvents.trackPromoteEmailSubscriptionShow(context, source, EmailVariant.V2)
            }

            val roundedCornerTransform = RoundedCornersTransformation(
                    DateFormatter.dpToPx(context, 12f).toInt(),
                    0,
                    RoundedCornersTransformation.CornerType.ALL
            )

            // Load image from local
            Picasso.get()
                    .load(R.drawable.img_dialog_promote_email_subscription_v2)
                    .transform(roundedCornerTransform)
                    .placeholder(R.drawable.fennetia_loading_larger)
                    .into(binding.dialogImage, PicassoCallback())

            // Moving on to the form does not run onDismiss. That callback is reserved for
            // cancelling.
            binding.positiveButton.setOnClickListener {
                AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V2, "positive")
                dismissWithAnimation()
                showEmailFormDialog(context, EmailAction.SUBSCRIBE, SubscriptionType.PROMOTE)
            }
        }
    }

    fun buildPromoteEmailDialogV3(
            context: Context,
            source: EmailSource,
            onDismiss: (() -> Unit)?
    ): EmailDialog {
        return EmailDialog(context).apply {
            // Shows a remote promo image with one button that leads to the form. The custom view
            // is only attached at the end, after the binding is configured.
            val binding = PromoteEmailSubscriptionBinding.inflate(layoutInflater, null, false)
            // 画像を下記の縦横のピクセル数でリサイズする
            val imageUrl = AccountUtils.getRemoteString(
                    context, "img_promote_email_subscription_dialog_v_3", ""
            )

            // The width is the screen width minus 32 dp, and the height is 1.5 times that width.
            // For example, a 1080 px screen where 32 dp is 96 px gives 984 by 1476 px.
            val resizeWidth = DateFormatter.screenWidthPx(context) - DateFormatter.dpToPx(context, 32f)
            val resizeHeight = (resizeWidth.toDouble() * 1.5).toInt()

            // An empty remote value becomes null instead of being passed on as an empty path.
            Picasso.get()
                    .load(imageUrl.ifEmpty { null })
                    .resize(resizeWidth.toInt(), resizeHeight)
                    .into(binding.image, PicassoCallback())

            // Goes through cancel so that the V3 cancel event is logged and onDismiss runs.
            binding.uiCancelButton.setOnClickListener {
                cancel()
            }
            binding.uiButtonWord.apply {
                setTextColor(Color.WHITE)
                setBackgroundColor(ContextCompat.getColor(context, R.color.button_secondary))
                setText(R.string.button_dialog_promote_email_subscription_positive_v3)

                setOnClickListener {
                    AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V3, "positive")
                    dismissWithAnimation()
                    // Closes this dialog and opens the PROMOTE form. onDismiss is not run on this
                    // path.
                    showEmailFormDialog(context, EmailAction.SUBSCRIBE, SubscriptionType.PROMOTE)
                }
            }

            setOnCancelListener {
                AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V3, "cancel")
                onDismiss?.invoke()
            }
            setOnShowListener {
                AnalyticsEvents.trackPromoteEmailSubscriptionShow(context, source, EmailVariant.V3)
            }
            // Attaches the configured binding as the dialog body. It must happen before the dialog
            // is shown.
            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Combines the V3 remote image with an inline address field that is prefilled from the stored
     * address. Its main button submits directly.
     */
    fun buildPromoteEmailDialogV5(
            context: Context,
            source: EmailSource,
            onDismiss: (() -> Unit)?
    ): EmailDialog {
        return EmailDialog(context).apply {
            // The image uses the same screen-width-based resize as V3, but its URL comes from its
            // own remote key.
            val binding = DialogPromoteEmailSubscriptionIaaBinding.inflate(layoutInflater, null, false)
            // 画像を下記の縦横のピクセル数でリサイズする
            val imageUrl = AccountUtils.getRemoteString(
                    context, "img_promote_email_subscription_dialog_v_5", ""
            )

            val resizeWidth = DateFormatter.screenWidthPx(context) - DateFormatter.dpToPx(context, 32f)
            val resizeHeight = (resizeWidth.toDouble() * 1.5).toInt()

            Picasso.get()
                    .load(imageUrl.ifEmpty { null })
                    .resize(resizeWidth.toInt(), resizeHeight)
                    .into(binding.customImage, PicassoCallback())

            binding.cancelButton.setOnClickListener {
                cancel()
            }

            // Applies only the colours here. The label and click handler are set further down,
            // after the address field is prepared.
            binding.buttonWord.apply {
                setTextColor(Color.WHITE)
                setBackgroundColor(ContextCompat.getColor(context, R.color.button_secondary))
            }

            // Show history email if exist.
            AccountUtils.getEmailAddress2(context)
                    ?.let { email ->
                        binding.emailEditText.setText(email)
                    }
            // Each text change logs a typing event for the V5 variant.
            binding.emailEditText.doAfterTextChanged {
                AnalyticsEvents.trackEmailPromoteType(context, source, EmailVariant.V5)
            }

            binding.buttonWord.apply {
                setText(R.string.button_dialog_promote_email_subscription_positive_v5)
                setOnClickListener {
                    val input = binding.emailEditText.text.toString().trim()
                    // Runs the shared checks on the trimmed field text and shows the first failure
                    // as a toast, keeping the dialog open.
                    val invalidReason = getInvalidReason(context, input)
                    if (invalidReason != null) {
                        Toast.makeText(context, invalidReason, Toast.LENGTH_SHORT).show()
                    } else {
                        AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V5, "submit")
                        dismissWithAnimation()
                        submitEmail(context, input, EmailAction.SUBSCRIBE)
                    }
                }
            }

            // Cancel and the cancel button log "cancel" and run onDismiss. A successful submit
            // does not run onDismiss.
            setOnCancelListener {
                AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V5, "cancel")
                onDismiss?.invoke()
            }
            setOnShowListener {
                AnalyticsEvents.trackPromoteEmailSubscriptionShow(context, source, EmailVariant.V5)
            }
            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)
        }
    }

    // endregion

    // region [ Console Utils ]

    enum class SubscriptionStatus(val value: Int?) {
        /**
         * A null value lets a null status from storage or the server match NO_RECORD in the when
         * branches above.
         */
        NO_RECORD(null),
        SUBSCRIBING(1),
        SUBSCRIBED(2),
        /**
         * The integer codes are not in enum order: CONNECTING is 0, SUBSCRIBING is 1, SUBSCRIBED
         * is 2 and CONNECTED is 3.
         */
        CONNECTING(0),
        CONNECTED(3)
    }

    // endregion

    // region [ Object Utils ]

    /**
     * Dialog that registers itself so that [dismissAll] can close it.
     */
    inner class EmailDialog(context: Context) : GameCenterDialog(context) {

        /**
         * Unregisters the dialog before closing it, so dismissAll no longer reaches it.
         */
        override fun dismiss() {
            dialogs.remove(this)
            super.dismiss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // Registers the dialog when it is first created, which happens on its first show.
            dialogs.add(this)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * The integer value is what subscribeEmailInBackground sends to the server.
     */
    enum class EmailAction(val value: Int) {
        SUBSCRIBE(1),
        CONNECT(2),
        BOTH(3)
    }

    // endregion

    companion object {
        /**
         * Is the prefix of error messages reported from this class.
         */
        val TAG = EmailLoginManager::class.java.simpleName

        /**
         * Known full domains used to suggest corrections.
         */
        private val emailDomains: List<String>
            get() = listOf(
                    "docomo.ne.jp",
                    "au.com",
                    "ezweb.ne.jp",
                    "softbank.ne.jp",
                    "icloud.com",
                    "gmail.com",
                    "dj.pdx.ne.jp",
                    "yahoo.co.jp",
                    "ymobile.ne.jp",
                    "outlook.jp",
                    "qk2.so-net.ne.jp",
                    "c.vodafone.ne.jp",
                    "trad.ocn.ne.jp"
            )

        /**
         * Known second level domains.
         */
        private val providerNames: List<String>
            get() = listOf(
                    "gmail",
                    "yahoo",
                    "outlook",
                    "docomo",
                    "au",
                    "ezweb",
                    "softbank",
                    "icloud",
                    "dj",
                    "ymobile",
                    "trad",
                    "hotmail"
            )

        /**
         * Known top level domains.
         */
        private val suffixes: List<String>
            get() = listOf(
                    "ne.jp",
                    "com",
                    "jp",
                    "co.jp",
                    "pdx.ne.jp",
                    "so-net.ne.jp",
                    "vodafone.ne.jp",
                    "ocn.ne.jp",
                    "org",
                    "edu",
                    "gov"
            )

        /**
         * Check the email that we allow to subscribe.
         */
        private fun isAllowedEmail(context: Context, email: String): Boolean {
            // Every address is allowed except a Docomo address while Docomo is not allowed.
            return !isDocomoEmail(email)
                    || isDocomoAllowed(context)
        }

        /**
         * Whether Docomo addresses are accepted, as set by remote config.
         */
        fun isDocomoAllowed(context: Context): Boolean {
            // Tablets never accept Docomo, whatever remote config says.
            if (DateFormatter.isTablet()) return false

            // If the remote key is unset, the default 0 applies and Docomo is refused. Only a
            // value of exactly 1 allows it.
            return AccountUtils.getRemoteConfigInt(
                    context, "is_docomo_allowed", 0
            ) == 1
        }

        /**
         * To get the hint for email input dialog that notice the subscription constraints for emails.
         *
         * @return [String], empty if there is no hint for the email.
         */
        private fun getEmailHint(context: Context, email: String): String {
            // Picks a notice by the domain at the end of the address. The suffix checks are
            // case-sensitive.
            return when {
                isDocomoEmail(email) -> {
                    if (isDocomoAllowed(context)) {
                        AccountUtils.getRemoteString(
                                context, "email_hint_docomo", ""
                        )
                    } else {
                        // A disallowed Docomo address shows the not-supported message as its hint,
                        // while an allowed one shows the remote Docomo hint.
                        context.getString(R.string.toast_not_support_docomo)
                    }
                }
                // au.com and ezweb.ne.jp share one remote hint key, and softbank.ne.jp has its
                // own. Any other domain gets an empty string.
                email.endsWith("@au.com") ->
                    AccountUtils.getRemoteString(context, "email_hint_au", "")
                email.endsWith("@ezweb.ne.jp") ->
                    AccountUtils.getRemoteString(context, "email_hint_au", "")
                email.endsWith("@softbank.ne.jp") ->
                    AccountUtils.getRemoteString(context, "email_hint_softbank", "")
                else -> ""
            }
        }

        /**
         * Check if the email address is from Docomo.
         */
        fun isDocomoEmail(email: String) = email.endsWith("@docomo.ne.jp")

        // region [ Form Utils ]

        /**
         * Split the email into address, domain, second level domain and top level domain.
         */
        fun parseEmail(email: String): EmailBean? {
            // 1. Split the string by the flag, @.
            val emailArray = email.split('@')
            // 2. Filter the string, less then 2 will be abnormal.
            if (emailArray.size < 2) return null
            // 3. Filter the string, if it is empty.
            if (emailArray.contains("")) return null
            // 4. Get the domain.
            val domain = emailArray.last()
            // 5. Split the domain by the dot.
            val suffixArray = domain.split(".")
            // 6. Filter the string, if it is empty.
            if (suffixArray.isEmpty()) return null
            // Holds everything after the first dot of the domain, which is what the known
            // top-level suffixes are compared against.
            val suffix: String
            var emailSubDomain = ""
            // A domain without a dot, such as "localhost", becomes the top-level part and leaves
            // the second-level part empty.
            if (suffixArray.size == 1) {
                suffix = suffixArray[0]
            } else {
                // For "gmial.co.jp", the second-level part is "gmial" and the top-level part is
                // "co.jp".
                emailSubDomain = suffixArray[0]
                suffix = suffixArray.subList(1, suffixArray.size).joinToString(separator = ".")
            }
            // Everything before the last '@' is the address. Empty parts are rejected above, so
            // inputs like "@a.com", "a@" or "a@@b.com" return null.
            val address = emailArray.subList(0, emailArray.size - 1)
                    .joinToString(separator = "@")

            // The constructor order is top-level, second-level, full domain, then the local
            // address.
            return EmailBean(suffix, emailSubDomain, domain, address)
        }

        /**
         * Approximate edit distance of two strings, counting transpositions.
         */
        private fun computeEditDistance(s1: String?, s2: String?, maxDiff: Int = 5): Int {
            // The distance is the other length if one string is empty.
            if (s1 == null || s1.isEmpty()) return s2?.length ?: 0
            // With one string empty, the distance is the length of the other. For example, ""
            // against "gmail" gives 5.
            if (s2 == null || s2.isEmpty()) return s1.length

            val l1 = s1.length
            val l2 = s2.length
            var i1 = 0
            var i2 = 0
            // Counts characters matched over all aligned runs. offsetDiff holds the length of the
            // run currently in progress.
            var commonCount = 0
            var offsetDiff = 0
            // Counts crossed matches, where a character matches at a position that comes before an
            // earlier match in the other string.
            var transpositions = 0
            // Keeps recent match positions so that later matches can be checked for crossing.
            // Entries that can no longer cross are dropped.
            val editOffsetList = LinkedList<EditOffset>()
            // Walks both strings together. A mismatch moves the two indices apart to the next
            // nearby match, and reaching the end of either string realigns them.
            while (i1 < l1 && i2 < l2) {
                if (s1[i1] == s2[i2]) {
                    // Extends the current run of matching characters.
                    offsetDiff++
                    var isTransposition = false

                    var i = 0
                    while (i < editOffsetList.size) {
                        val tmp = editOffsetList[i]

                        // The new match lies at or before an earlier match in one of the strings,
                        // so the two matches cross.
                        if (i1 <= tmp.firstIndex() || i2 <= tmp.secondIndex()) {
                            // The match with the larger index gap is counted as the transposition.
                            // Otherwise the earlier entry is locked and counted once.
                            isTransposition = abs(i2 - i1) >= abs(tmp.secondIndex() - tmp.firstIndex())

                            if (isTransposition) {
                                transpositions++
                            } else if (!tmp.isLocked()) {
                                tmp.setLocked(true)
                                transpositions++
                            }
                            break
                        } else if (i1 > tmp.secondIndex() && i2 > tmp.firstIndex()) {
                            // The offset can no longer match.
                            editOffsetList.removeAt(i)
                        } else {
                            i++
                        }
                    }

                    // Records this match, flagged when it was counted as a transposition.
                    editOffsetList.add(EditOffset(i1, i2, isTransposition))
                } else {
                    // A mismatch closes the current run and adds its length to the matched total.
                    commonCount += offsetDiff

                    // Before looking ahead, both indices snap back to the smaller one, so the
                    // search starts from a common position.
                    if (i1 != i2) {
                        i1 = min(i1, i2)
                        i2 = i1
                    }

                    // Look ahead for the next matching character.
                    for (k in 0 until maxDiff) {
                        // The look-ahead stops once it would pass the end of both strings.
                        if (i1 + k >= l1 && i2 + k >= l2) {
                            break
                        }

                        // Finds s2's current character k steps ahead in s1. The -1 and decrement
                        // allow for the increments below, so the next loop step compares exactly
                        // the matched pair.
                        if (i1 + k < l1 && s1[i1 + k] == s2[i2]) {
                            i1 += k - 1
                            i2--
                            break
                        }

                        // Handles the mirror case, where s1's current character is found k steps
                        // ahead in s2.
                        if (i2 + k < l2 && s1[i1] == s2[i2 + k]) {
                            i1--
                            i2 += k - 1
                            break
                        }
                    }

                    // The next match starts a new run.
                    offsetDiff = 0
                }

                // Both indices advance after every comparison, whether or not the characters
                // matched.
                i1++
                i2++

                if (i1 >= l1 || i2 >= l2) {
                    // When one string runs out, the run is banked and both indices snap to the
                    // smaller one, so the rest of the longer string is still scanned.
                    commonCount += offsetDiff
                    offsetDiff = 0
                    // Change to the same index.
                    i2 = min(i1, i2)
                    i1 = i2
                }
            }

            // Adds the run that was still in progress when the loop ended.
            commonCount += offsetDiff

            // The result is the longer length minus matched characters plus crossings. For
            // example, "gmial" against "gmail" matches "g", "m", "a" and "l" with no counted
            // crossing, giving 5 - 4 + 0 = 1.
            return max(l1, l2) - commonCount + transpositions
        }

        /**
         * Use edit distance to find the closest domain.
         */
        fun findClosestDomain(domain: String, domains: List<String>, distance: Int): String? {
            // Domain is empty or domain list is empty.
            if (domain.isEmpty() || domains.isEmpty()) return null

            // Starts at the largest Int, so the first candidate always becomes the best so far.
            var bestDel = Int.MAX_VALUE
            var answer: String? = null

            for (guess in domains) {
                // Return at once if we find the exactly same word.
                if (domain == guess) {
                    // An exact match returns the input itself. Callers compare the result with the
                    // input to detect this case.
                    return domain
                }

                val del = computeEditDistance(domain, guess)
                // A strict comparison keeps the earliest candidate in the list when several share
                // the best distance.
                if (del < bestDel) {
                    answer = guess
                    bestDel = del
                }
            }

            // The limit is inclusive. For example, a limit of 2 accepts a best distance of 2 but
            // returns null for 3.
            return if (bestDel <= distance && answer != null) {
                answer
            } else null
        }

        /**
         * Recognize the email and suggest a similar email if possible.
         *
         * @return the suggested email, or null if there is none.
         */
        fun suggestEmail(
                emailAddress: String,
                domains: List<String> = emailDomains,
                secondLevelDomains: List<String> = providerNames,
                topLevelDomains: List<String> = suffixes
        ): String? {

            val lower = emailAddress.lowercase()
            // An address that cannot be parsed never gets a suggestion.
            val bean = parseEmail(lower) ?: return null

            if (topLevelDomains.isNotEmpty()
                    && secondLevelDomains.isNotEmpty()
                    && secondLevelDomains.contains(bean.secondLevelDomain)
                    && topLevelDomains.contains(bean.topLevelDomain)) {
                return null
            }

            findClosestDomain(bean.domain, domains, 2)?.let { suggestedDomain ->
                if (suggestedDomain == bean.domain) return null
                return bean.address + "@" + suggestedDomain
            }

            // If no full domain is close enough, each part is matched against its own list with a
            // limit of 2. An empty second-level part always yields null.
            val sld = findClosestDomain(bean.secondLevelDomain, secondLevelDomains, 2)
            val suffix = findClosestDomain(bean.topLevelDomain, topLevelDomains, 2)

            if (bean.domain == "") return null

            var fullDomain = bean.domain
            var suggested = false

            // A close second-level match that differs from the typed part replaces it in the
            // domain.
            if (sld != null && sld != bean.secondLevelDomain) {
                // String.replace swaps every occurrence of the typed second-level text in the
                // domain, not only the first label.
                fullDomain = fullDomain.replace(bean.secondLevelDomain, sld)
                suggested = true
            }

            // The suffix is only replaced when the domain has a second-level part, so a domain
            // without a dot is never changed here.
            if (suffix != null
                    && suffix != bean.topLevelDomain
                    && bean.secondLevelDomain != "") {

                // The pattern is anchored with "$", so only the suffix at the end of the domain is
                // replaced.
                fullDomain = Regex(bean.topLevelDomain + "$").replace(fullDomain, suffix)

                suggested = true
            }

            // Returns null when neither part changed, so submitEmail goes straight to
            // confirmation.
            return if (suggested) bean.address + "@" + fullDomain
            else null
        }

        /**
         * Check if the new email contains any characters that can not be registered.
         */
        fun getInvalidReason(context: Context, newEmail: String): String? {
            // Uses the same three checks in the same order as the inline form validation, but
            // returns the message instead of showing it. Null means the address passed all checks.
            return when {
                !DateFormatter.isValidEmail(newEmail) -> {
                    context.getString(R.string.toast_invalid_email_address)
                }
                newEmail.contains("+") -> {
                    context.getString(R.string.toast_email_connot_contain_plus_sign)
                }
                !isDocomoAllowed(context) && isDocomoEmail(newEmail) -> {
                    context.getString(R.string.toast_not_support_docomo)
                }
                else -> {
                    null
                }
            }
        }

        // endregion

        fun getBackoffMillis(context: Context): Long {
            // The backoff grows by one day per earlier promotion and is capped at three days. A
            // count of 0 gives 1 day, 1 gives 2 days, and 2 or more gives 3 days, as a Long in
            // milliseconds.
            return min(AccountUtils.getPromoteEmailSubscriptionCount(context) + 1, 3) * DateUtils.DAY_IN_MILLIS
        }

        /**
         * Records one matched position pair for computeEditDistance. The start and end fields hold
         * the indices in the first and second string.
         */
        private class EditOffset(
                private val start: Int,
                private val end: Int,
                private var locked: Boolean
        ) {
            /**
             * The index in the first string.
             */
            fun firstIndex() = start

            /**
             * The index in the second string.
             */
            fun secondIndex() = end

            /**
             * A locked entry has already had its crossing counted, so it is not counted again when
             * a later match crosses it.
             */
            fun isLocked() = locked

            fun setLocked(lock: Boolean) {
                this.locked = lock
            }
        }
    }
}
