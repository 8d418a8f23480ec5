package app.iaa

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * IAA settings: those the LinkManager.Builder sets at launch and those the getconfig response
 * gives (restricted mode and its packages, a country override, a time-zone-to-country map), and
 * the base parameters every promotion request sends.
 */
object ConfigProvider {
    private var url: String? = null
    private var testMode = false
    private var tags: List<String> = emptyList()
    private var restrictedMode = false
    private var restrictedPackages = ArrayList<String>()
    private var countryOverride: String? = null
    private var timeZoneMap: Map<String, String> = emptyMap()

    fun setUrl(url: String?) { this.url = url }
    fun setTestMode(testMode: Boolean) { this.testMode = testMode }
    fun setTags(tags: List<String>) { this.tags = ArrayList(tags) }
    fun isRestrictedMode(): Boolean = restrictedMode
    fun getRestrictedPackages(): ArrayList<String> = restrictedPackages
    fun getCountryOverride(): String? = countryOverride
    fun getTimeZoneMap(): Map<String, String> = timeZoneMap

    /** Takes the settings of a getconfig response; keys it lacks reset their setting. */
    fun applyConfig(config: JSONObject) {
        restrictedMode = config.optBoolean("restrictedMode", false)
        val packages = config.optJSONArray("restrictedPackages") ?: JSONArray()
        restrictedPackages = ArrayList((0 until packages.length()).map { packages.optString(it) })
        countryOverride = config.optString("countryCode").ifEmpty { null }
        val zones = config.optJSONObject("timeZoneCountries") ?: JSONObject()
        timeZoneMap = zones.keys().asSequence().associateWith { zones.optString(it) }
    }

    fun getBaseParams(context: Context): Map<String, Any?> = mapOf(
        "appId" to context.packageName,
        "uuid" to LinkManager.getAndroidId(context),
        "country" to LinkManager.getCountryCode(context),
        "locale" to Locale.getDefault().language + "-" + Locale.getDefault().country,
        "url" to url,
        "testMode" to testMode,
        "tags" to JSONArray(tags),
    )

    fun getConfigJson(context: Context): String = JSONObject(getBaseParams(context)).toString()

    fun getRequestBody(context: Context): String = getConfigJson(context)
}
