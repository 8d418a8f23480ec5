/*
 * Conflict details read by Gson; every field defaults to null when its key is absent.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GameConflictInfo(
        val username: String? = null,
        val password: String? = null,
        @SerializedName("gems_transferred") val gemsTransferred: Int? = null
)
