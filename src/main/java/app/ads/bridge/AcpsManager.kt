/*
 * Handles messages from the page's JavaScript bridge on the native side. Most callbacks wrap their
 * arguments in a one-key JSONObject and hand it to LinkManager.infoCallback. showDialog builds an
 * AlertDialog whose buttons report the chosen action through LinkManager.dispatchInfoWithCta and
 * then open a scheme through the current LinkWebClient. A dialog may show a countdown on one
 * button: attachTimer starts a DialogCountDownTimer that relabels that button each second, and
 * when it ends restores the label, wires the click and may dismiss the dialog and open its scheme
 * by itself. onReady and reload relaunch the page with clients that send IaaManager.lastObject
 * through syncInfo once a result arrives.
 */
package app.ads.bridge

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.os.CountDownTimer
import android.util.Log
import app.iaa.AdResult
import app.iaa.LinkManager
import app.iaa.manager.IaaManager
import org.json.JSONArray
import org.json.JSONObject

class AcpsManager : MessageHandler {
    /**
     * Wraps the pair as {key: value} and passes it to infoCallback; when no callback is set, the
     * message is dropped.
     */
    override fun onMessage(key: String, value: Any) {
        val json = JSONObject()
        json.put(key, value)
        LinkManager.infoCallback?.onInfo(json)
    }

    override fun showDialog(activity: Activity, info: JSONObject) {
        // All work runs on the UI thread because it builds and shows a dialog. If any required
        // field is missing, getString throws, the outer catch logs it and no dialog appears.
        activity.runOnUiThread {
            try {
                // fails early when the dialog has no id
                info.getString("id")
                val key = info.getString("key")
                val scheme = info.getString("scheme")
                val title = info.getString("title")
                val message = info.getString("message")
                var positive = info.optString("positive")
                var negative = info.optString("negative")
                var neutral = info.optString("neutral")
                val countDownInfo = info.optJSONObject("countDownInfo")
                val cancelable = info.optBoolean("cancelable")
                val neutralScheme = info.optString("neutralScheme") ?: ""
                val negativeScheme = info.optString("negativeScheme") ?: ""
                // Fallbacks: an empty positive label is taken from "ok" and an empty negative
                // label from "no". A button whose label is still empty is not added.
                if (positive.isEmpty()) positive = info.optString("ok")
                if (negative.isEmpty()) negative = info.optString("no")


                val builder = AlertDialog.Builder(activity)
                    .setCancelable(cancelable ?: false)
                    .setTitle(title)
                    .setMessage(message)
                // Each button first reports its cta name with the dialog key and then opens its
                // own scheme. A missing target app only logs ActivityNotFoundException.
                if (positive.isNotEmpty()) {
                    builder.setPositiveButton(positive) { _, _ ->
                        LinkManager.dispatchInfoWithCta(key, info, "positive")
                        try {
                            (LinkManager.linkWebClient ?: LinkManager.LinkWebClient()).handleUrl(
                                activity,
                                null,
                                scheme
                            )
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }

                if (negative.isNotEmpty()) {
                    builder.setNegativeButton(negative) { _, _ ->
                        LinkManager.dispatchInfoWithCta(key, info, "negative")
                        try {
                            (LinkManager.linkWebClient ?: LinkManager.LinkWebClient()).handleUrl(
                                activity,
                                null,
                                negativeScheme
                            )
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }

                if (neutral.isNotEmpty()) {
                    builder.setNeutralButton(neutral) { _, _ ->
                        LinkManager.dispatchInfoWithCta(key, info, "neutral")
                        try {
                            (LinkManager.linkWebClient ?: LinkManager.LinkWebClient()).handleUrl(
                                activity,
                                null,
                                neutralScheme
                            )
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
                // the countdown is shown on the neutral button unless countDownInfo names another one
                var position = AlertDialog.BUTTON_NEUTRAL
                val clickListener: DialogInterface.OnClickListener? = null
                // The countDownInfo position picks the counting button: "ok", "no" or "neutral".
                // That button's label is replaced with the "timer" value and its listener with
                // null; any other position leaves the neutral button. Example:
                // {"position":"no","timer":5} shows "5" on the negative button, which is created
                // here even if info had no negative label.
                if (countDownInfo != null && countDownInfo.length() > 0) {
                    when (countDownInfo.optString("position")) {
                        "ok" -> {
                            position = AlertDialog.BUTTON_POSITIVE
                            positive = countDownInfo.optString("timer")
                            builder.setPositiveButton(positive, clickListener)
                        }
                        "no" -> {
                            position = AlertDialog.BUTTON_NEGATIVE
                            negative = countDownInfo.optString("timer")
                            builder.setNegativeButton(negative, clickListener)
                        }
                        "neutral" -> {
                            position = AlertDialog.BUTTON_NEUTRAL
                            neutral = countDownInfo.optString("timer")
                            builder.setNeutralButton(neutral, clickListener)
                        }
                    }
                }
                // The timer is attached before show() so its show listener is registered in time
                // to clear the counting button's click handler. Nothing is shown or dispatched
                // when the activity is already finishing.
                val dialog = builder.create()
                if (!activity.isFinishing) {
                    attachTimer(dialog, countDownInfo, position, info, activity)
                    dialog.show()
                    LinkManager.dispatchInfo(key, info)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Logs the keys for debugging, then reports them as {"setup": keys} to infoCallback.
     */
    override fun setKeys(keys: JSONArray) {
        Log.d("ann_de", "[ACPSManager]setUpKey: $keys")
        val json = JSONObject()
        json.put("setup", keys)
        LinkManager.infoCallback?.onInfo(json)
    }

    /**
     * Marks the listener's JavaScript as ready right after launching the page, so later actions go
     * straight to the page instead of being queued. The launch client syncs IaaManager.lastObject
     * only for a non-null result, but it calls flushPending on every event.
     */
    override fun onReady(activity: Activity) {
        LinkManager.launchPage(activity, false, null, object : LinkManager.LinkWebClient() {
            override fun onEvent(adResult: AdResult?) {
                if (adResult != null && IaaManager.lastObject != null) {
                    syncInfo(IaaManager.lastObject!!)
                }
                LinkManager.getListener()?.flushPending()
            }
        })
        LinkManager.getListener()?.mJavascriptReady = true
        val json = JSONObject()
        json.put("ready", true)
        LinkManager.infoCallback?.onInfo(json)
    }

    override fun onUpdate(key: String, value: Any) {
        val json = JSONObject()
        json.put(key, value)
        LinkManager.infoCallback?.onInfo(json)
    }

    /**
     * The DialogActionCallback re-prepares LinkManager and dispatches this info's key once the ad
     * returns a result.
     */
    override fun showIaa(activity: Activity, info: JSONObject) {
        IaaManager.handleIaa(activity, info, DialogActionCallback(activity, info))
    }

    /**
     * iaaId defaults to -1, so a missing or -1 id launches nothing. CloseCallback only re-prepares
     * LinkManager after a non-null result.
     */
    override fun showIaaWithId(activity: Activity, info: JSONObject) {
        try {
            val iaaId = info.optInt("iaaId", -1)
            if (iaaId != -1) {
                LinkManager.launchPageWithCode(activity, iaaId, CloseCallback(activity))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLog(para: Any) {
        val log = JSONObject()
        log.put("log", para)
        LinkManager.infoCallback?.onInfo(log)
    }

    /**
     * Launches the page the same way as onReady, but leaves the ready flag and any queued action
     * alone.
     */
    override fun reload(activity: Activity) {
        LinkManager.launchPage(activity, false, null, object : LinkManager.LinkWebClient() {
            override fun onEvent(adResult: AdResult?) {
                if (adResult != null && IaaManager.lastObject != null) {
                    syncInfo(IaaManager.lastObject!!)
                }
            }
        })
    }

    /**
     * Always dispatches the JSON through LinkManager.dispatchJson. Only when
     * LinkManager.isEnabled() is it also reported to infoCallback as a "log" string.
     */
    fun syncInfo(info: JSONObject) {
        LinkManager.dispatchJson(info)
        if (LinkManager.isEnabled()) {
            val j = JSONObject()
            j.put("log", info.toString())
            LinkManager.infoCallback?.onInfo(j)
        }
    }

    /**
     * Does nothing without countDownInfo. The show listener removes the counting button's click
     * handler, so taps do nothing while it counts. The dismiss listener cancels the timer, so
     * onFinish cannot run after a button has closed the dialog. The duration is the "timer" value
     * in seconds: 5 gives 5000 ms, and an empty object gives 0 ms and finishes almost at once on
     * the neutral button.
     */
    private fun attachTimer(dialog: AlertDialog?, countDownInfo: JSONObject?, position: Int, json: JSONObject, activity: Activity) {
        if (countDownInfo != null) {
            dialog?.setOnShowListener { dialog.getButton(position)?.setOnClickListener(null) }
            val timerMillis = (countDownInfo.optInt("timer", 0) * 1000).toLong()
            val timer = DialogCountDownTimer(
                dialog,
                position,
                json,
                countDownInfo,
                activity,
                this,
                timerMillis
            )
            dialog?.setOnDismissListener { timer.cancel() }
            timer.start()
        }
    }


    private class DialogCountDownTimer(
        private val dialog: AlertDialog?,
        private val position: Int,
        private val dialogInfo: JSONObject,
        private val countDownInfo: JSONObject,
        private val activity: Activity,
        private val manager: AcpsManager,
        time: Long
    ) :
        CountDownTimer(time, 1000) {
        /**
         * Integer division truncates the remaining time, so 4300 ms left shows "4".
         */
        override fun onTick(millisUntilFinished: Long) {
            val button = dialog?.getButton(position)
            button?.text = (millisUntilFinished / 1000).toString()
        }

        /**
         * Restores the counting button's original label from dialogInfo and gives it the matching
         * cta and scheme. If that label is empty, the button keeps its last count and gets no
         * listener; event stays "positive" for the positive button. The finish event is always
         * dispatched. Only with shouldDismiss does the timer itself report the cta, dismiss the
         * dialog while the activity is alive, and open the scheme, the last step even when the
         * activity is finishing.
         */
        override fun onFinish() {

            val uuid = dialogInfo.getString("key")
            var scheme = ""
            var event = "positive"
            var bt = dialog?.getButton(position)
            when (position) {
                AlertDialog.BUTTON_POSITIVE -> {
                    val positive = dialogInfo.optString("positive")
                    scheme = dialogInfo.optString("scheme")
                    if (positive.isNotEmpty()) {
                        bt?.text = positive
                        bt?.setOnClickListener { forwardAction(manager, uuid, dialogInfo, event, activity, scheme) }
                    }
                }
                AlertDialog.BUTTON_NEGATIVE -> {
                    val negative = dialogInfo.optString("negative")
                    scheme = dialogInfo.optString("negativeScheme")
                    event = "negative"
                    if (negative.isNotEmpty()) {
                        bt?.text = negative
                        bt?.setOnClickListener { forwardAction(manager, uuid, dialogInfo, event, activity, scheme) }
                    }
                }
                AlertDialog.BUTTON_NEUTRAL -> {
                    val neutral = dialogInfo.optString("neutral")
                    scheme = dialogInfo.optString("neutralScheme")
                    event = "neutral"
                    if (neutral.isNotEmpty()) {
                        bt?.text = neutral
                        bt?.setOnClickListener { forwardAction(manager, uuid, dialogInfo, event, activity, scheme) }
                    }
                }
            }
            LinkManager.dispatchEvent("DialogCountDownFinish", JSONArray(), dialogInfo)
            if (countDownInfo.optBoolean("shouldDismiss")) {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    try {
                        LinkManager.dispatchInfoWithCta(uuid, dialogInfo, event)
                        dialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                (LinkManager.linkWebClient ?: LinkManager.LinkWebClient()).handleUrl(activity, null, scheme)
            }
        }
    }

    /**
     * Does its work on the UI thread, and only for a non-null result. The dispatched key is empty
     * when info has no "key".
     */
    private class DialogActionCallback internal constructor(private val activity: Activity, private val info: JSONObject) :
        LinkManager.LinkWebClient() {
        override fun onEvent(adResult: AdResult?) {
            if (adResult != null) {
                activity.runOnUiThread {
                    LinkManager.prepare(activity, LinkManager.linkWebClient, false)
                    val uuid = info.optString("key")
                    LinkManager.dispatchInfo(uuid, info)
                }
            }
        }

    }

    private class CloseCallback internal constructor(private val activity: Activity) :
        LinkManager.LinkWebClient() {
        override fun onEvent(adResult: AdResult?) {
            if (adResult != null) {
                LinkManager.prepare(activity, LinkManager.linkWebClient, false)
            }
        }

    }

    companion object {
        /**
         * Static route from the timer's restored button to openScheme on the manager that created
         * the timer.
         */
        private fun forwardAction(manager: AcpsManager, key: String?, info: JSONObject?, cta: String, activity: Activity, scheme: String) {
            manager.openScheme(key, info, cta, activity, scheme)
        }
    }

    /**
     * key and info must be non-null, because !! throws before anything is dispatched. Reports the
     * cta first, then opens the scheme, logging only a missing target activity.
     */
    private fun openScheme(key: String?, info: JSONObject?, cta: String, activity: Activity, scheme: String) {
        LinkManager.dispatchInfoWithCta(key!!, info!!, cta)
        try {
            (LinkManager.linkWebClient ?: LinkManager.LinkWebClient()).handleUrl(activity, null, scheme)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
