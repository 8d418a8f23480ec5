/*
 * Server list response holding the JSON default value, an announcement URL and ListBean entries.
 * It does not extend ApiResult.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GetServerListResult(
    @SerializedName("default")
    val defaultX: String? = null,
    @SerializedName("announcement_url")
    val announcementUrl: String? = null,
    val list: ArrayList<ListBean> = arrayListOf()
)
