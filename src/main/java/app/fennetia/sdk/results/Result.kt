/*
 * Holds advertising attribution data that Gson reads from snake_case keys; all four strings are
 * nullable and have no defaults.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class Result (
    @SerializedName("advertising_id")
    val advertisingId: String?,
    @SerializedName("ad_network")
    val adNetwork: String?,
    @SerializedName("campaign_id")
    val campaignId: String?,
    @SerializedName("campaign_name")
    val campaignName: String?
)
