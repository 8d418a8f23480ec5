/*
 * Holds a daily gem collection limit, which is mutable, and the gems collected so far.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class DailyGemsCollection(
    @SerializedName("collection_limit")
    var collectionLimit: Int = 0,
    @SerializedName("collected_gems")
    val collectedGems: Int = 0
)
