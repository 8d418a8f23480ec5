/*
 * Union status decoded from JSON; only applying can be changed after parsing, and rank defaults to
 * 1.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class UnionStatusItem(
    @SerializedName("union_name")
    val unionName: String = "",
    val recruiting: Boolean = false,
    var applying: Boolean = false,
    val rank: Int = 1
)
