/*
 * Turns a JSON object into a dialog configuration and later writes it to SharedPreferences. The
 * companion's parse reads each value under a key named by a string resource, and returns null when
 * any of the seven required strings is missing or blank. Optional values fall back to defaults.
 * The object it returns is a DialogIaa.Loader: calling load stores every field under its own
 * resource-named preference key, then hands the same preferences to the IaaInfo style config.
 */
package iaa.image

import android.content.Context
import android.content.SharedPreferences
import app.iaa.R
import app.iaa.manager.DialogIaa
import app.iaa.manager.IaaUtils
import org.json.JSONObject

/**
 * The constructor is private, so parse is the only way to create an instance, and every instance
 * has passed its required-field checks.
 */
internal class DialogConfig private constructor(
    val imageUrl: String,
    val acceptBtnText: String,
    val acceptBtnTextColor: String,
    val acceptBtnBgColor: String,
    val cancelBtnTextColor: String,
    val cancelBtnBgColor: String,
    val marketUrl: String,
    val acceptBtnTextStyle: String?,
    val acceptBtnTextSize: Int,
    val cancelBtnTextSize: Int,
    val cancelable: Boolean,
    val styleConfig: IaaInfo,
) : DialogIaa.Loader {

    override fun load(context: Context, sharedPref: SharedPreferences) {
        // All the fields go into one editor, and apply commits them together. Passing a null
        // acceptBtnTextStyle to putString clears that key rather than storing a value.
        sharedPref.edit()
            .putString(context.getString(R.string.image_url), imageUrl)
            .putString(context.getString(R.string.accept_btn_text), acceptBtnText)
            .putString(context.getString(R.string.accept_btn_bg_color), acceptBtnBgColor)
            .putString(context.getString(R.string.accept_btn_text_color), acceptBtnTextColor)
            .putString(context.getString(R.string.cancel_btn_text_color), cancelBtnTextColor)
            .putString(context.getString(R.string.cancel_btn_bg_color), cancelBtnBgColor)
            .putString(context.getString(R.string.market_url), marketUrl)
            .putString(context.getString(R.string.accept_btn_text_style), acceptBtnTextStyle)
            .putInt(context.getString(R.string.accept_btn_text_size), acceptBtnTextSize)
            .putInt(context.getString(R.string.cancel_btn_text_size), cancelBtnTextSize)
            .putBoolean(context.getString(R.string.cancelable), cancelable)
            .apply()
        // This runs after the batch above has been applied, on the same SharedPreferences, as a
        // separate write.
        styleConfig.saveToPrefs(context, sharedPref)
    }

    companion object Parser {
        fun parse(context: Context, jsonObject: JSONObject): DialogConfig? {
            val imageUrl = jsonObject.optString(context.getString(R.string.iaa_imageUrl))
            // The trim predicate drops every character up to and including space at both ends. For
            // example, " \t\n" trims to empty and returns null, while " a " passes. A missing key
            // gives an empty string here, so it also returns null.
            if (imageUrl.trim { it <= ' ' }.isEmpty()) {
                return null
            }

            val acceptBtnText = jsonObject.optString(context.getString(R.string.iaa_acceptBtnText))
            if (acceptBtnText.trim { it <= ' ' }.isEmpty()) {
                return null
            }

            val acceptBtnTextColor =
                jsonObject.optString(context.getString(R.string.iaa_acceptBtnTextColor))
            if (acceptBtnTextColor.trim { it <= ' ' }.isEmpty()) {
                return null
            }

            val acceptBtnBgColor =
                jsonObject.optString(context.getString(R.string.iaa_acceptBtnBgColor))
            if (acceptBtnBgColor.trim { it <= ' ' }.isEmpty()) {
                return null
            }

            val cancelBtnTextColor =
                jsonObject.optString(context.getString(R.string.iaa_cancelBtnTextColor))
            if (cancelBtnTextColor.trim { it <= ' ' }.isEmpty()) {
                return null
            }

            val cancelBtnBgColor =
                jsonObject.optString(context.getString(R.string.iaa_cancelBtnBgColor))
            if (cancelBtnBgColor.trim { it <= ' ' }.isEmpty()) {
                return null
            }

            val marketUrl = jsonObject.optString(context.getString(R.string.iaa_marketUrl))
            if (marketUrl.trim { it <= ' ' }.isEmpty()) {
                return null
            }

            // Unlike the strings above, this value is optional and may stay null.
            val acceptBtnTextStyle =
                IaaUtils.optStringOrNull(jsonObject, context.getString(R.string.iaa_acceptBtnTextStyle))

            // When this is absent or not a number, the size falls back to 0. The cancel size below
            // uses -1 instead, so the two defaults differ.
            val acceptBtnTextSize =
                jsonObject.optInt(context.getString(R.string.iaa_acceptBtnTextSize), 0)

            val cancelBtnTextSize =
                jsonObject.optInt(context.getString(R.string.iaa_cancelBtnTextSize), -1)

            // The dialog is not cancelable unless the JSON says so.
            val cancelable = jsonObject.optBoolean(context.getString(R.string.iaa_cancelable), false)

            // The style config reads from the same whole JSON object and has no null check here.
            val styleConfig = IaaInfo(context, jsonObject)

            return DialogConfig(
                imageUrl,
                acceptBtnText,
                acceptBtnTextColor,
                acceptBtnBgColor,
                cancelBtnTextColor,
                cancelBtnBgColor,
                marketUrl,
                acceptBtnTextStyle,
                acceptBtnTextSize,
                cancelBtnTextSize,
                cancelable,
                styleConfig,
            )
        }
    }
}
