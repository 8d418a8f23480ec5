/*
 * Shows a delivery dialog that loads a delivery record, asks the user for the contact fields the
 * server lists as needed and for answers to up to eight questions, then submits everything through
 * DeliveryControl.update. The constructor inflates the layout with every field hidden and requests
 * the record; the callback stores the needed-field list and the question form, reveals the
 * requested fields, builds one question row per question, and picks the starting step from the
 * record's status. The steps run input (1/3), questions (2/3), confirm (3/3), then submit;
 * confirmed or confirming records open on a status view instead. The steps share the flag fields,
 * the text snapshots taken when leaving the input step, and deliveryForm, which collects the
 * answers before they are sent. Each step method calls setButtons, because the same two buttons
 * are rebound to new actions at every step.
 */
package app.fennetia.sdk.dialog

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.delivery.DeliveryControl
import app.fennetia.sdk.results.DeliveryGetResult
import app.fennetia.sdk.results.DeliveryUpdateResult
import app.member.center.jp.R
import app.res.AppResourceIds
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

/**
 * winId and winType are kept as deliveryId and deliveryType and are sent both to the load request
 * and to the update request.
 */
class DeliveryFormDialog(activity: MainActivity, winId: Int, winType: Int) : GameCenterDialog(activity) {

    // Each flag stays true until the server lists the matching field as needed
    private var emailValid: Boolean = true
    private var nameRequired: Boolean = true
    /**
     * Question form from the loaded record; collectAnswers writes the answers into it under the A
     * keys, and submitUpdate sends it as questionForm.
     */
    private var deliveryForm: JSONObject? = null
    private var regionRequired: Boolean = true
    private var address2Valid: Boolean = true
    private var addressRequired: Boolean = true
    private var zipValid: Boolean = true
    private var phoneValid: Boolean = true
    private var telephoneValid: Boolean = true
    /**
     * Field keys the server asks for; while null, showNeededFields, setFieldsEnabled and
     * setLabelsVisible return without doing anything.
     */
    private var neededFields: ArrayList<String>? = null
    private var birthVisible: Boolean = true
    private var cityRequired: Boolean = true

    override var dialogView: View

    /**
     * Snapshots taken in onNextFromInput; validateInputs checks these values, and submitUpdate
     * sends them rather than the current EditText contents.
     */
    private var emailText: String = ""
    private var nameText: String = ""
    private var streetText: String = ""
    private var zipText: String = ""
    private var phoneText: String = ""
    private var regionText: String = ""
    private var cityText: String = ""
    private var replyText: String = ""

    private val mainActivity: MainActivity?
    private val deliveryId: Int
    private val deliveryType: Int
    private val cancelButton: TextView?
    private val nextButton: TextView?
    private val nameField: EditText?
    private val phoneField: EditText?
    private val emailField: EditText?
    private val zipField: EditText?
    private val streetField: EditText?
    private val cityField: EditText?
    private val regionField: EditText?
    private val replyView: TextView?

    init {
        mainActivity = activity
        deliveryId = winId
        deliveryType = winType

        dialogView = layoutInflater.inflate(R.layout.fennetia_fragment_delivery, null)

        cancelButton = dialogView.findViewById(AppResourceIds.cancelButton)
        nextButton = dialogView.findViewById(AppResourceIds.nextButton)
        nameField = dialogView.findViewById(AppResourceIds.nameEdit)
        phoneField = dialogView.findViewById(AppResourceIds.phoneEdit)
        emailField = dialogView.findViewById(AppResourceIds.emailEdit)
        zipField = dialogView.findViewById(AppResourceIds.zipEdit)
        streetField = dialogView.findViewById(AppResourceIds.addressEdit)
        cityField = dialogView.findViewById(AppResourceIds.cityEdit)
        regionField = dialogView.findViewById(AppResourceIds.regionEdit)
        replyView = dialogView.findViewById(AppResourceIds.replyText)

        // Everything starts hidden behind the progress view; only the load callback reveals the
        // content and the requested field layouts.
        dialogView.findViewById<View>(AppResourceIds.contentLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.loadingProgress)?.setVisibility(View.VISIBLE)
        dialogView.findViewById<View>(AppResourceIds.questionFormArea)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.nameLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.emailLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.phoneLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.zipLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.addressLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.cityLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.regionLayout)?.setVisibility(View.GONE)

        // The two note views are shown only when the app runs under this one package name.
        if (context.packageName == "app.member.center.jp") {
            dialogView.findViewById<View>(AppResourceIds.memberCenterNote)?.setVisibility(View.VISIBLE)
            dialogView.findViewById<View>(AppResourceIds.memberCenterSubNote)?.setVisibility(View.VISIBLE)
        }

        // Listeners for the input step are bound before any data arrives; the callback below makes
        // both buttons visible.
        setButtons(STATE_INPUT)

        // Order inside the callback matters: neededFields must be stored before showNeededFields
        // reads it, and applyDeliveryStatus runs last because the step it picks reads neededFields
        // again through setLabelsVisible and setFieldsEnabled.
        DeliveryControl.getResult(context, winId, winType) { success ->
            val result: DeliveryGetResult = success

            dialogView.findViewById<View>(AppResourceIds.loadingProgress)?.setVisibility(View.GONE)
            dialogView.findViewById<View>(AppResourceIds.contentLayout)?.setVisibility(View.VISIBLE)

            setNeededFields(result.userInformationNeededList)
            showNeededFields()
            setDeliveryForm(result.deliveryItem?.questionForm)

            // The `!!` calls require these views to exist in the layout; a missing value in
            // deliveryItem passes null to setText, which leaves the field empty.
            nameField!!.setText(result.deliveryItem?.fullName)
            phoneField!!.setText(result.deliveryItem?.phone)
            emailField!!.setText(result.deliveryItem?.mail)
            zipField!!.setText(result.deliveryItem?.zip)
            streetField!!.setText(result.deliveryItem?.streetAddress)
            cityField!!.setText(result.deliveryItem?.city)
            regionField!!.setText(result.deliveryItem?.region)
            replyView!!.setText(result.deliveryItem?.reply)

            addQuestionRows(result.deliveryItem?.questionForm)

            cancelButton?.setVisibility(View.VISIBLE)
            nextButton?.setVisibility(View.VISIBLE)

            // A null status, or one matching none of the three known values, leaves the dialog on
            // the input buttons bound in the constructor.
            applyDeliveryStatus(result.deliveryItem?.status)

        }
    }

    /**
     * Paired by index: question key Qi is read from the form and its answer is stored under Ai, so
     * at most eight question rows can exist.
     */
    private val questionKeys = arrayListOf("Q1", "Q2", "Q3", "Q4", "Q5", "Q6", "Q7", "Q8")
    private val answerKeys = arrayListOf("A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8")

    /**
     * A false flag means the server asked for that field. Only the email check can set the result
     * to true, and every later check can only clear it, so the result is true only when all checks
     * pass. Email, phone and name also recolour their titles; address, zip, region and city only
     * affect the result. Example: needed ["name","zip"], name "A/B", zip "" gives a red name title
     * and false. A name is rejected for containing "/" even when it was not asked for.
     */
    private fun validateInputs(): Boolean {
        var z = false
        if (!this.emailValid && !DateFormatter.isValidEmail(emailText)) {
            val textView = findViewById<TextView>(AppResourceIds.emailTitle)
            if (textView != null) {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_game_center_red))
            }
        } else {
            val textView2 = findViewById<TextView>(AppResourceIds.emailTitle)
            if (textView2 != null) {
                textView2.setTextColor(getContext().getResources().getColor(R.color.text_primary))
            }
            z = true
        }
        // A phone that was not asked for always passes; isValidPhone is consulted only when
        // phoneValid is false.
        if (this.phoneValid || DateFormatter.isValidPhone(context, phoneText)) {
            val textView3 = findViewById<TextView>(AppResourceIds.phoneTitle)
            if (textView3 != null) {
                textView3.setTextColor(getContext().getResources().getColor(R.color.text_primary))
            }
        } else {
            val textView4 = findViewById<TextView>(AppResourceIds.phoneTitle)
            if (textView4 != null) {
                textView4.setTextColor(getContext().getResources().getColor(R.color.color_game_center_red))
            }
            z = false
        }
        if ((this.nameRequired || nameText.isNotEmpty()) && !this.nameText.contains("/")) {
            val textView5 = findViewById<TextView>(AppResourceIds.nameTitle)
            if (textView5 != null) {
                textView5.setTextColor(getContext().getResources().getColor(R.color.text_primary))
            }
        } else {
            val textView6 = findViewById<TextView>(AppResourceIds.nameTitle)
            if (textView6 != null) {
                textView6.setTextColor(getContext().getResources().getColor(R.color.color_game_center_red))
            }
            z = false
        }
        // These four checks fail only when the field was asked for and left empty; text that is
        // only spaces counts as filled because only the email is trimmed.
        if (!addressRequired && streetText.isEmpty()) {
            z = false
        }
        if (!zipValid && zipText.isEmpty()) {
            z = false
        }
        if (!regionRequired && regionText.isEmpty()) {
            z = false
        }
        if (!cityRequired && cityText.isEmpty()) {
            z = false
        }
        return z
    }

    /**
     * Returns false if any question row has an empty answer. The loop does not stop at the first
     * empty row, so every unanswered question turns red in one pass, and every answered one is
     * reset to black.
     */
    private fun collectAnswers(): Boolean {
        val linearLayout = findViewById<LinearLayout>(AppResourceIds.questionFormArea)
        val childCount = linearLayout.childCount
        var z = true
        for (i in 0..childCount) {
            val childAt = linearLayout.getChildAt(i)
            if (childAt is LinearLayout) {
                val answer: CharSequence? = childAt.findViewById<EditText>(AppResourceIds.questionAnswerEdit).getText()
                if (answer.isNullOrEmpty()) {
                    val textView = childAt.findViewById<TextView>(AppResourceIds.questionText)
                    if (textView != null) {
                        textView.setTextColor(Color.parseColor("#FF0000"))
                    }
                    z = false
                } else {
                    // Answers are stored under the answer key the row was built for (its tag), so
                    // a skipped question does not shift the later answers. Children that are not
                    // LinearLayout are skipped. When deliveryForm is null, no answer is stored,
                    // but a filled row still counts as valid.
                    deliveryForm?.put(childAt.tag as String, childAt.findViewById<EditText>(AppResourceIds.questionAnswerEdit).getText())
                    val textView2 = childAt.findViewById<TextView>(AppResourceIds.questionText)
                    if (textView2 != null) {
                        textView2.setTextColor(Color.parseColor("#000000"))
                    }
                }
            }
        }
        return z
    }

    /**
     * Example: status 1 fills the first two circles, the first bar fully and the second bar half;
     * 2 or more fills both bars; anything below 1 fills only the first circle and half of the
     * first bar.
     */
    private fun updateStatusBar(status: Int) {
        if (status >= 2) {
            findViewById<ImageView>(AppResourceIds.statusCircleFirst)?.setImageResource(R.drawable.fennetia_delivery_status_circle_full)
            findViewById<ImageView>(AppResourceIds.statusCircleSecond)?.setImageResource(R.drawable.fennetia_delivery_status_circle_full)
            findViewById<ImageView>(AppResourceIds.statusCircleThird)?.setImageResource(R.drawable.fennetia_delivery_status_circle)
            findViewById<ImageView>(AppResourceIds.statusBarFirst)?.setImageResource(R.drawable.fennetia_delivery_status_bar_full)
            findViewById<ImageView>(AppResourceIds.statusBarSecond)?.setImageResource(R.drawable.fennetia_delivery_status_bar_full)
            return
        }
        if (status >= 1) {
            findViewById<ImageView>(AppResourceIds.statusCircleFirst)?.setImageResource(R.drawable.fennetia_delivery_status_circle_full)
            findViewById<ImageView>(AppResourceIds.statusCircleSecond)?.setImageResource(R.drawable.fennetia_delivery_status_circle_full)
            findViewById<ImageView>(AppResourceIds.statusCircleThird)?.setImageResource(R.drawable.fennetia_delivery_status_circle)
            findViewById<ImageView>(AppResourceIds.statusBarFirst)?.setImageResource(R.drawable.fennetia_delivery_status_bar_full)
            findViewById<ImageView>(AppResourceIds.statusBarSecond)?.setImageResource(R.drawable.fennetia_delivery_status_bar_semifull)
            return
        }
        findViewById<ImageView>(AppResourceIds.statusCircleFirst)?.setImageResource(R.drawable.fennetia_delivery_status_circle_full)
        findViewById<ImageView>(AppResourceIds.statusCircleSecond)?.setImageResource(R.drawable.fennetia_delivery_status_circle)
        findViewById<ImageView>(AppResourceIds.statusCircleThird)?.setImageResource(R.drawable.fennetia_delivery_status_circle)
        findViewById<ImageView>(AppResourceIds.statusBarFirst)?.setImageResource(R.drawable.fennetia_delivery_status_bar_semifull)
        findViewById<ImageView>(AppResourceIds.statusBarSecond)?.setImageResource(R.drawable.fennetia_delivery_status_bar)
    }

    /**
     * Builds a row only for the Q keys that are present. Example:
     * {"Q1":"Size?","Q3":"Colour?","A3":"red"} gives two rows, tagged A1 with an empty answer and
     * A3 prefilled with "red".
     */
    private fun addQuestionRows(qForms: JSONObject?) {
        val inflater = layoutInflater
        val areaLayout = findViewById<LinearLayout>(AppResourceIds.questionFormArea)
        for (i in 0 until questionKeys.size) {
            // opt returns null for a missing key, so absent questions are skipped.
            val str = if (qForms == null) null else qForms.opt(questionKeys[i])
            if (str != null) {
                val root = inflater.inflate(R.layout.fennetia_question_form_beam, null) as LinearLayout
                root.tag = answerKeys[i]
                root.findViewById<TextView>(AppResourceIds.questionText)?.setText(str.toString())
                val et = root.findViewById<EditText>(AppResourceIds.questionAnswerEdit)
                if (et != null) {
                    // optString yields an empty string when the answer key is absent.
                    et.setText(if (qForms == null) null else qForms.optString(answerKeys[i]))
                }
                // Rows go in front of the area's last child
                areaLayout.addView(root, areaLayout.childCount - 1)
            }
        }
    }

    /**
     * "phone", "telephone" and "cellphone" all map to the same phone EditText; keys not listed in
     * the when are ignored.
     */
    private fun setFieldsEnabled(enabled: Boolean) {
        val list = neededFields ?: return

        for (field in list) {
            when (field) {
                "name" -> dialogView.findViewById<EditText>(AppResourceIds.nameEdit).setEnabled(enabled)
                "address" -> dialogView.findViewById<EditText>(AppResourceIds.addressEdit).setEnabled(enabled)
                "city" -> dialogView.findViewById<EditText>(AppResourceIds.cityEdit).setEnabled(enabled)
                "region" -> dialogView.findViewById<EditText>(AppResourceIds.regionEdit).setEnabled(enabled)
                "zip" -> dialogView.findViewById<EditText>(AppResourceIds.zipEdit).setEnabled(enabled)
                "phone" -> dialogView.findViewById<EditText>(AppResourceIds.phoneEdit).setEnabled(enabled)
                "email" -> dialogView.findViewById<EditText>(AppResourceIds.emailEdit).setEnabled(enabled)
                "telephone" -> dialogView.findViewById<EditText>(AppResourceIds.phoneEdit).setEnabled(enabled)
                "cellphone" -> dialogView.findViewById<EditText>(AppResourceIds.phoneEdit).setEnabled(enabled)
                "birth" -> setBirthVisible(false)
                "address_2" -> setAddress2Valid(false)
            }
        }
    }

    /**
     * Shows or hides the required mark of each requested field; the input step shows them, while
     * the confirm and complete steps hide them.
     */
    private fun setLabelsVisible(visible: Boolean) {
        val fields = neededFields ?: return
        for (field in fields) {
            val visibility = if (visible) View.VISIBLE else View.GONE
            when (field) {
                "name" -> dialogView.findViewById<TextView>(AppResourceIds.nameRequiredMark).setVisibility(visibility)
                "address" -> dialogView.findViewById<TextView>(AppResourceIds.addressRequiredMark).setVisibility(visibility)
                "city" -> dialogView.findViewById<TextView>(AppResourceIds.cityRequiredMark).setVisibility(visibility)
                "region" -> dialogView.findViewById<TextView>(AppResourceIds.regionRequiredMark).setVisibility(visibility)
                "zip" -> dialogView.findViewById<TextView>(AppResourceIds.zipRequiredMark).setVisibility(visibility)
                "phone" -> dialogView.findViewById<TextView>(AppResourceIds.phoneRequiredMark).setVisibility(visibility)
                "email" -> dialogView.findViewById<TextView>(AppResourceIds.emailRequiredMark).setVisibility(visibility)
                "telephone" -> dialogView.findViewById<TextView>(AppResourceIds.phoneRequiredMark).setVisibility(visibility)
                "cellphone" -> dialogView.findViewById<TextView>(AppResourceIds.phoneRequiredMark).setVisibility(visibility)
                "birth" -> setBirthVisible(false)
                "address_2" -> setAddress2Valid(false)
            }
        }
    }

    /**
     * Reached from the question step's cancel button and the complete step's modify button; it
     * restores editing and the required marks and hides the question rows.
     */
    private fun showInputStep() {
        setLabelsVisible(true)
        setFieldsEnabled(true)
        setButtons(STATE_INPUT)
        dialogView.findViewById<View>(AppResourceIds.statusLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<TextView>(AppResourceIds.stepCounter)?.setText("1/3")
        dialogView.findViewById<TextView>(AppResourceIds.stepTitle)?.setText(getContext().getString(R.string.fennetia_delivery_title_step1))
        dialogView.findViewById<View>(AppResourceIds.replyLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.confirmNote)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.userInfoLayout)?.setVisibility(View.VISIBLE)
        dialogView.findViewById<View>(AppResourceIds.questionFormArea)?.setVisibility(View.GONE)
    }

    /**
     * Shows the same user info read-only, with the fields disabled and marks hidden, and rebinds
     * the buttons to go back to the questions or submit.
     */
    private fun showConfirmStep() {
        setLabelsVisible(false)
        setFieldsEnabled(false)
        setButtons(STATE_CONFIRM)
        dialogView.findViewById<View>(AppResourceIds.statusLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<TextView>(AppResourceIds.stepCounter)?.setText("3/3")
        dialogView.findViewById<TextView>(AppResourceIds.stepTitle)?.setText(getContext().getString(R.string.fennetia_delivery_title_step3))
        dialogView.findViewById<View>(AppResourceIds.replyText)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.confirmNote)?.setVisibility(View.VISIBLE)
        dialogView.findViewById<View>(AppResourceIds.userInfoLayout)?.setVisibility(View.VISIBLE)
        dialogView.findViewById<View>(AppResourceIds.questionFormArea)?.setVisibility(View.GONE)
    }

    /**
     * Leaves userInfoLayout and questionFormArea as they were and adds the status bar and reply
     * area.
     */
    private fun showCompleteStep(status: Int) {
        setLabelsVisible(false)
        setFieldsEnabled(false)
        setButtons(STATE_COMPLETE)
        dialogView.findViewById<View>(AppResourceIds.statusLayout)?.setVisibility(View.VISIBLE)
        updateStatusBar(status)
        dialogView.findViewById<TextView>(AppResourceIds.stepCounter)?.setText("")
        dialogView.findViewById<TextView>(AppResourceIds.stepTitle)?.setText(getContext().getString(R.string.fennetia_delivery_title_step4))
        dialogView.findViewById<View>(AppResourceIds.replyLayout)?.setVisibility(View.VISIBLE)
    }

    /**
     * Does not change the enabled state of the fields or the marks; the user info block is hidden
     * here, so they are not visible anyway.
     */
    private fun showModifyStep() {
        setButtons(STATE_MODIFY)
        dialogView.findViewById<View>(AppResourceIds.statusLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<TextView>(AppResourceIds.stepCounter)?.setText("2/3")
        dialogView.findViewById<TextView>(AppResourceIds.stepTitle)?.setText(getContext().getString(R.string.fennetia_delivery_title_step2))
        dialogView.findViewById<View>(AppResourceIds.replyLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.confirmNote)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.userInfoLayout)?.setVisibility(View.GONE)
        dialogView.findViewById<View>(AppResourceIds.questionFormArea)?.setVisibility(View.VISIBLE)
    }

    /**
     * Each call replaces both listeners, so the buttons always act for the step last shown; a
     * state value matching none of the four leaves them unchanged. Input: cancel closes, next
     * validates. Questions: cancel goes back to input, next checks answers. Confirm: cancel goes
     * back to questions, next submits. Complete: cancel closes, next reopens input.
     */
    private fun setButtons(state: Int) {
        if (state == STATE_INPUT) {
            cancelButton?.setText(getContext().getString(R.string.button_cancel))
            nextButton?.setText(getContext().getString(R.string.fennetia_button_next))
            cancelButton?.setOnClickListener {
                onCancelPressed(it)
            }
            nextButton?.setOnClickListener {
                onNextFromInput(it)
            }
            return
        }

        if (state == STATE_CONFIRM) {
            cancelButton?.setText(getContext().getString(R.string.button_cancel))
            nextButton?.setText(getContext().getString(R.string.fortune_box_button_confirm))
            cancelButton?.setOnClickListener {
                onConfirmPressed(it)
            }
            nextButton?.setOnClickListener {
                submitUpdate(it)
            }
            return
        }

        if (state == STATE_COMPLETE) {
            cancelButton?.setText(getContext().getString(R.string.button_cancel))
            nextButton?.setText(getContext().getString(R.string.fennetia_delivery_button_modify))
            cancelButton?.setOnClickListener {
                onCancelFromConfirm(it)
            }
            nextButton?.setOnClickListener {
                onModifyPressed(it)
            }
            return
        }

        if (state == STATE_MODIFY) {
            cancelButton?.setText(getContext().getString(R.string.button_cancel))
            nextButton?.setText(getContext().getString(R.string.fennetia_button_next))
            cancelButton?.setOnClickListener {
                onBackToInput(it)
            }
            nextButton?.setOnClickListener {
                onCompleteModify(it)
            }
            return
        }
    }

    private fun onCancelPressed(view: View) {
        dismissWithAnimation()
    }

    private fun onNextFromInput(view: View) {
        // Only the email is trimmed; the other values are kept exactly as typed.
        emailText = emailField!!.getText().toString().trim()
        nameText = nameField!!.getText().toString()
        streetText = streetField!!.getText().toString()
        zipText = zipField!!.getText().toString()
        phoneText = phoneField!!.getText().toString()
        regionText = regionField!!.getText().toString()
        cityText = cityField!!.getText().toString()
        // Moves to the question step only when validateInputs passes; otherwise a short toast is
        // shown and the step stays the same.
        if (validateInputs()) showModifyStep()
        else Toast.makeText(context, context.getString(R.string.fennetia_dialog_delivery_incomplete_info), Toast.LENGTH_SHORT).show()
    }

    private fun onConfirmPressed(view: View) {
        showModifyStep()
    }

    private fun submitUpdate(view: View) {
        // Converts the org.json form to a Gson object through its text. When deliveryForm is null,
        // the text is "null", which parses to a JSON null, so the safe cast yields null and no
        // question form is sent.
        val jsonObj = JsonParser().parse(deliveryForm.toString()) as? JsonObject
        DeliveryControl.update(
            context, deliveryId, deliveryType, emailText, nameText, streetText,
            city = cityText, region = regionText, zip = zipText, phone = phoneText, questionForm = jsonObj
        ) { _: DeliveryUpdateResult ->
            if (isShowing) {
                dismiss()
                DialogFactory.createInviteReviewDialog(context) {
                    val activityRef = mainActivity ?: return@createInviteReviewDialog
                    val winInfo = AccountUtils.findWinById(activityRef, deliveryId)
                    val sharingReward = winInfo?.socialSharingReward
                    // Example: a sharing reward of 0 shows the item holder dialog, while -1 or a
                    // missing win record shows nothing more after the review dialog.
                    if (sharingReward != null && sharingReward >= 0 && AccountUtils.isJapanOrTestServer()) {
                        DialogFactory.createDialogItemHolder(
                            activityRef,
                            null,
                            activityRef.createSharedSnsUri(),
                            deliveryId,
                            sharingReward
                        ).show()
                    }
                }.show()
            }
        }
    }

    private fun onCancelFromConfirm(view: View) {
        dismissWithAnimation()
    }

    /**
     * The complete step's modify button reopens the editable input step with the values already in
     * the fields.
     */
    private fun onModifyPressed(view: View) {
        showInputStep()
    }

    private fun onBackToInput(view: View) {
        showInputStep()
    }

    private fun onCompleteModify(view: View) {
        // The confirm step opens only when every question row has an answer; otherwise a short
        // toast is shown.
        if (collectAnswers()) showConfirmStep()
        else Toast.makeText(context, context.getString(R.string.fennetia_dialog_delivery_incomplete_info), Toast.LENGTH_SHORT).show()
    }

    /**
     * CONFIRMED and CONFIRMING both open the status view; UNCONFIRMED reopens the editable input
     * step.
     */
    private fun applyDeliveryStatus(status: Int?) {
        if (status == null) {
            return
        } else if (status == DeliveryGetResult.DeliveryStatus.CONFIRMED.value) {
            showCompleteStep(status)
        } else if (status == DeliveryGetResult.DeliveryStatus.UNCONFIRMED.value) {
            showInputStep()
        } else if (status == DeliveryGetResult.DeliveryStatus.CONFIRMING.value) {
            showCompleteStep(status)
        }
    }

    /**
     * For each requested key, it reveals the field's layout and EditText and clears the matching
     * flag so validateInputs starts checking it. Example: ["name","cellphone"] shows the name and
     * phone layouts and sets nameRequired and phoneValid to false. Duplicate keys repeat the same
     * assignments and change nothing.
     */
    private fun showNeededFields() {
        val list = neededFields ?: return

        for (field in list) {
            when (field) {
                "name" -> {
                    dialogView.findViewById<View>(AppResourceIds.nameLayout).setVisibility(View.VISIBLE)
                    setNameRequired(false)
                    nameField?.setVisibility(View.VISIBLE)
                }
                "address" -> {
                    dialogView.findViewById<View>(AppResourceIds.addressLayout).setVisibility(View.VISIBLE)
                    setAddressRequired(false)
                    streetField?.setVisibility(View.VISIBLE)
                }
                "city" -> {
                    dialogView.findViewById<View>(AppResourceIds.cityLayout).setVisibility(View.VISIBLE)
                    setCityRequired(false)
                    cityField?.setVisibility(View.VISIBLE)
                }
                "region" -> {
                    dialogView.findViewById<View>(AppResourceIds.regionLayout).setVisibility(View.VISIBLE)
                    setRegionRequired(false)
                    regionField?.setVisibility(View.VISIBLE)
                }
                "zip" -> {
                    dialogView.findViewById<View>(AppResourceIds.zipLayout).setVisibility(View.VISIBLE)
                    setZipValid(false)
                    zipField?.setVisibility(View.VISIBLE)
                }
                "phone" -> {
                    dialogView.findViewById<View>(AppResourceIds.phoneLayout).setVisibility(View.VISIBLE)
                    setPhoneValid(false)
                    phoneField?.setVisibility(View.VISIBLE)
                }
                "email" -> {
                    dialogView.findViewById<View>(AppResourceIds.emailLayout).setVisibility(View.VISIBLE)
                    setEmailValid(false)
                    emailField!!.setVisibility(View.VISIBLE)
                }
                "telephone" -> {
                    dialogView.findViewById<View>(AppResourceIds.phoneLayout).setVisibility(View.VISIBLE)
                    setPhoneValid(false)
                    phoneField?.setVisibility(View.VISIBLE)
                }
                "cellphone" -> {
                    dialogView.findViewById<View>(AppResourceIds.phoneLayout).setVisibility(View.VISIBLE)
                    setPhoneValid(false)
                    phoneField?.setVisibility(View.VISIBLE)
                }
                "birth" -> setBirthVisible(false)
                "address_2" -> setAddress2Valid(false)
            }
        }
    }

    /**
     * These setters only assign; in the shown code they are called from showNeededFields and the
     * two field loops, always with false for the flags.
     */
    fun setBirthVisible(birthVisible: Boolean) {
        this.birthVisible = birthVisible
    }

    fun setCityRequired(cityRequired: Boolean) {
        this.cityRequired = cityRequired
    }

    fun setEmailValid(emailValid: Boolean) {
        this.emailValid = emailValid
    }

    fun setNameRequired(nameRequired: Boolean) {
        this.nameRequired = nameRequired
    }

    fun setDeliveryForm(deliveryForm: JSONObject?) {
        this.deliveryForm = deliveryForm
    }

    fun setRegionRequired(regionRequired: Boolean) {
        this.regionRequired = regionRequired
    }

    fun setAddress2Valid(address2Valid: Boolean) {
        this.address2Valid = address2Valid
    }

    fun setAddressRequired(addressRequired: Boolean) {
        this.addressRequired = addressRequired
    }

    fun setPhoneValid(phoneValid: Boolean) {
        this.phoneValid = phoneValid
    }

    fun setNeededFields(neededFields: ArrayList<String>?) {
        this.neededFields = neededFields
    }

    fun setZipValid(zipValid: Boolean) {
        this.zipValid = zipValid
    }

    /**
     * Step ids passed to setButtons; they are only compared for equality.
     */
    companion object {
        private const val STATE_INPUT = 0
        private const val STATE_CONFIRM = 1
        private const val STATE_COMPLETE = 2
        private const val STATE_MODIFY = 3
    }
}
