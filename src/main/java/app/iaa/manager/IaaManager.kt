/*
 * Coordinates ad requests and the single current ad dialog. requestIaa and requestIaaById start
 * tasks whose JSON result flows through handleJson or loadIaa. Those persist the history and id,
 * build the dialog via IaaFactory and hand the AdResult to the callback. showIaa then shows
 * whatever dialog was built last, which dialogHolder keeps and each load replaces.
 */
package app.iaa.manager

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.iaa.AppResourceIds
import app.iaa.LinkManager.LinkWebClient
import app.request.GetIaaInfoTask
import app.request.GetIaaWithIdTask
import org.json.JSONObject

object IaaManager {
    private val dialogHolder = IaaHolder()
    private val dismissHolder = DismissHolder()

    /**
     * The last ad object passed to loadIaa, kept even when no dialog could be built from it.
     */
    var lastObject: JSONObject? = null
        private set

    private fun handleJson(
        context: Context,
        callback: LinkWebClient?,
        rootJsonObject: JSONObject?
    ) {
        if (rootJsonObject == null) return

        handleIaaObject(
            context,
            rootJsonObject.optJSONObject(context.getString(AppResourceIds.iaa_json_name)),
            callback
        )
        IaaConfigStore.handleResponse(
            context,
            rootJsonObject.optJSONObject(context.getString(AppResourceIds.iaa_config_json_name)),
            callback
        )
        IaaHistory.saveAppList(context, rootJsonObject)
    }

    private fun loadIaa(
        context: Context,
        jsonObject: JSONObject?,
        callback: LinkWebClient?
    ) {
        if (jsonObject == null) return

        IaaHistory.saveIaaId(context, jsonObject)
        IaaHistory.recordIaaShown(context, jsonObject)
        lastObject = jsonObject

        val creation = IaaFactory().createIaaWithConfig(context, jsonObject)
        // Assigned even when creation is null, so a failed or filtered ad replaces the previous
        // dialog and a later showIaa only logs.
        dialogHolder.current = creation?.first

        // The callback gets null when no dialog was built, including for restricted items.
        callback?.onEvent(creation?.second)
        if (creation?.first == null) {
            Log.e("IaaManager", "handleIaa without valid iaa parameters, jsonObject = $jsonObject")
        }
    }

    private fun handleIaaObject(
        context: Context,
        jsonObject: JSONObject?,
        callback: LinkWebClient?
    ) {
        if (jsonObject == null) return

        // History is saved only on this path; requestIaaById calls loadIaa directly and skips it.
        IaaHistory.saveHistory(context, jsonObject)
        loadIaa(context, jsonObject, callback)
    }

    fun handleIaa(context: Context, jsonObject: JSONObject?, callback: LinkWebClient?) {
        loadIaa(context, jsonObject, callback)
    }

    fun dismissIaa() {
        dialogHolder.dismiss()
        dismissHolder.dismiss()
    }

    fun Context.getPreferences(): SharedPreferences {
        return this.getSharedPreferences(
            getString(AppResourceIds.iaa_preferences_name),
            Context.MODE_PRIVATE
        )
    }

    fun requestIaa(
        activity: Activity,
        fewIaa: Boolean,
        extra: JSONObject?,
        callback: LinkWebClient?
    ) {
        // The count is raised before the payload is built, so the payload's runCount includes this
        // run. The need-check list is seeded before buildPayload reads it.
        IaaHistory.incrementRunCount(activity)
        IaaHistory.saveNeedCheckApps(activity)

        val payload = try {
            IaaHistory.buildPayload(activity, fewIaa, extra)
        } catch (e: Exception) {
            // If building the payload throws, no request is sent and the callback is never called.
            return
        }

        GetIaaInfoTask { handleJson(activity, callback, it) }.execute(activity, payload)
    }

    fun requestIaaById(activity: Activity, iaaId: Int, callback: LinkWebClient?) {
        GetIaaWithIdTask { loadIaa(activity, it, callback) }.execute(activity, iaaId)
    }

    fun showIaa(context: Context, callback: LinkWebClient?, fewIaa: Boolean) {
        // Dismisses any shown instance of the current dialog before showing it again.
        dismissIaa()
        dialogHolder.show(context, callback, fewIaa)
    }

    private class IaaHolder {
        var current: DialogIaa? = null

        fun dismiss() {
            current?.dismissSafely()
        }

        fun show(context: Context, callback: LinkWebClient?, fewIaa: Boolean) {
            val dialog = current
            if (dialog == null) {
                Log.e("IaaManager", "show IAA is called with iaa being null")
                return
            }
            try {
                // A show that throws is logged and followed by dismissSafely, so a partly shown
                // dialog is closed.
                dialog.show(context, DialogIaa.ShowRequest(callback, fewIaa))
            } catch (e: Exception) {
                e.printStackTrace()
                dialog.dismissSafely()
            }
        }
    }

    private class DismissHolder {
        private var dialogIaa: DialogIaa? = null
        fun dismiss() {
            dialogIaa?.dismissSafely()
        }
    }
}
