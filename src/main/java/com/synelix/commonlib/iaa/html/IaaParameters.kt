/*
 * Holds the URL, title and optional colours for the HTML dialog. It is built only by parse from a
 * JSON object whose keys are read from string resources. parse rejects input with a blank title or
 * URL by returning null. load stores the three colours in SharedPreferences under keys that also
 * come from string resources.
 */
package com.synelix.commonlib.iaa.html

import android.content.Context
import android.content.SharedPreferences

import app.common.iaa.R
import app.iaa.manager.DialogIaa
import app.iaa.manager.IaaUtils

import org.json.JSONObject

class IaaParameters private constructor(
    val url: String,
    val title: String,
    val headerTextColor: String?,
    val headerBgColor: String?,
    val closeButtonColor: String?
) : DialogIaa.Loader {
    /**
     * apply() writes asynchronously. A null colour passed to putString removes that key instead of
     * storing a value.
     */
    override fun load(context: Context, sharedPref: SharedPreferences) {
        sharedPref.edit().putString(context.getString(R.string.pref_iaa_headerTextColor), headerTextColor)
            .putString(context.getString(R.string.pref_iaa_headerBgColor), headerBgColor)
            .putString(context.getString(R.string.pref_iaa_headerCloseBtnColor), closeButtonColor)
            .apply()
    }

    companion object {
        fun parse(context: Context, jsonObject: JSONObject): IaaParameters? {
            // The title is only checked for blankness; it is kept as given
            val title = jsonObject.optString(context.getString(R.string.iaa_title))
            if (title.trim { it <= ' ' }.isEmpty()) return null

            // Trims characters up to and including ' ' from both ends, so "  page \n" becomes
            // "page"; an empty result rejects the whole object.
            val url = jsonObject.optString(context.getString(R.string.iaa_url)).trim { it <= ' ' }
            if (url.isEmpty()) return null

            // Each colour may be null. A non-null value is later passed to Color.parseColor by the
            // dialog.
            val headerTextColor = IaaUtils.optStringOrNull(jsonObject, context.getString(R.string.iaa_headerTextColor))
            val headerBgColor = IaaUtils.optStringOrNull(jsonObject, context.getString(R.string.iaa_headerBgColor))
            val closeButtonColor = IaaUtils.optStringOrNull(jsonObject, context.getString(R.string.iaa_headerCloseBtnColor))

            return IaaParameters(url, title, headerTextColor, headerBgColor, closeButtonColor)
        }
    }
}
