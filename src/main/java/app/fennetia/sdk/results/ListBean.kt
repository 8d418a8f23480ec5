/*
 * Pairs a country code with its base URL, and either field may be absent.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ListBean(
    @SerializedName("country_code")
    val countryCode: String? = null,
    @SerializedName("base_url")
    val baseUrl: String? = null
)
