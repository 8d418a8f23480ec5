/*
 * Gson-mapped holder for a country code read from the country_code key.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GeoBean(
    @SerializedName("country_code")
    val countryCode: String
)
