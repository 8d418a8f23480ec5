/*
 * Optional double-reward settings; a field is left null when its key is absent.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class RewardDoubleBean(
    val duration: Float? = null,
    val enable: Boolean? = null,
    @SerializedName("start_hours")
    val startHours: List<Int>? = null)
