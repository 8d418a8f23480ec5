/*
 * One cash-out history record that Gson maps from snake_case JSON keys onto these properties; any
 * key missing from the JSON keeps its default of 0 or an empty string.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class CashOutHistoryBean {

    @SerializedName("cash_out_num")
    var cashOutNum : Int = 0

    @SerializedName("id")
    var id : Int = 0

    @SerializedName("status")
    var status : Int = 0

    /**
     * Kept as the raw server string; no date parsing happens here.
     */
    @SerializedName("cash_out_time")
    var cashOutTime : String = ""

    @SerializedName("full_name")
    var fullName : String = ""

    @SerializedName("street_address")
    var streetAddress : String = ""

    @SerializedName("phone")
    var phone : String = ""

    @SerializedName("zip")
    var zip : String = ""

    @SerializedName("mail")
    var mail : String  = ""

    @SerializedName("reply")
    var reply : String = ""

}
