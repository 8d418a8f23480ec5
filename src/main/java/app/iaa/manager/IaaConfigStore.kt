/*
 * Handles a server response for the current IAA and records it in the shared preferences. A null
 * response clears the saved id, url and title, then calls the callback's onError with two nulls.
 * Otherwise IaaFactory parses the item. The item loads itself into the preferences before its id,
 * image flag, title and url are saved. The url and title are then passed to callback.onError.
 */
package app.iaa.manager

import android.content.Context
import app.iaa.AppResourceIds
import app.iaa.LinkManager
import app.iaa.manager.IaaManager.getPreferences
import iaa.image.DialogConfig
import com.synelix.commonlib.iaa.html.IaaParameters
import org.json.JSONObject

/**
 * Persists the current IAA ("image IAA active?", id, title, url) to SharedPreferences and
 * processes server responses.
 * Independent of Picasso.
 */
object IaaConfigStore {

    fun handleResponse(context: Context, response: JSONObject?, callback: LinkManager.LinkWebClient?) {
        if (response == null) {
            clearSavedIaa(context)
            callback?.onError(null, null)
            return
        }
        // If the response cannot be parsed, this returns without changing saved state and without
        // calling the callback.
        val iaaItem = IaaFactory().parseItem(context, response) ?: return
        val sharedPref = context.getPreferences()
        // The default of -1 is the same value that clearSavedIaa writes for the id.
        val iaaId = response.optInt(context.getString(AppResourceIds.key_iaa_id), -1)
        val title = response.optString(context.getString(AppResourceIds.key_iaa_title))

        // A DialogConfig is stored as an image IAA with a null url. An IaaParameters stores its
        // own url. Any other type returns here, before anything is loaded or saved.
        val (isImage, url) = when (iaaItem) {
            is DialogConfig -> Pair(true, null)
            is IaaParameters -> Pair(false, iaaItem.url)
            else -> return
        }
        iaaItem.load(context, sharedPref)
        saveIaa(context, isImage, iaaId, title, url)
        callback?.onError(url, title)
    }

    private fun saveIaa(context: Context, isImageIaa: Boolean, id: Int, title: String, url: String?) {
        context
            .getPreferences()
            .edit()
            .putInt(context.getString(AppResourceIds.pref_iaa_id), id)
            .putBoolean(context.getString(AppResourceIds.pref_is_image_iaa), isImageIaa)
            .putString(context.getString(AppResourceIds.pref_iaa_url), url)
            .putString(context.getString(AppResourceIds.pref_iaa_title), title)
            .apply()
    }

    private fun clearSavedIaa(context: Context) {
        // The image flag is not reset, so it keeps whatever value was last saved.
        context
            .getPreferences()
            .edit()
            .putInt(context.getString(AppResourceIds.pref_iaa_id), -1)
            .putString(context.getString(AppResourceIds.pref_iaa_url), null)
            .putString(context.getString(AppResourceIds.pref_iaa_title), null)
            .apply()
    }
}
