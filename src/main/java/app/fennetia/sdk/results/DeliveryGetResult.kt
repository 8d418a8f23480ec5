/*
 * Holds the delivery lookup response as Gson maps it: a status, the user fields still required,
 * and an optional shipping address. The address has an integer status matching DeliveryStatus
 * values, and a raw question form that is turned into an org.json object on first read and then
 * cached. A companion factory builds an unconfirmed sample that asks for eight user fields.
 */
package app.fennetia.sdk.results

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class DeliveryGetResult {

    /**
     * Reading status before it is assigned throws.
     */
    lateinit var status : String
    /**
     * Stays as "name" alone unless the response supplies this field.
     */
    @SerializedName("user_information_needed_list")
    var userInformationNeededList : ArrayList<String> = arrayListOf("name")
    @SerializedName("shipping_address")
    var deliveryItem : DeliveryItem? = null

    // 送貨狀況
    enum class DeliveryStatus(val value: Int) {
        UNCONFIRMED(0),
        CONFIRMING(1),
        CONFIRMED(2)
    }

    class DeliveryItem {

        var id : Int = 0
        var status : Int = 0
        var region : String? = null
        var city : String? = null
        var zip : String? = null
        @SerializedName("full_name")
        var fullName : String? = null
        @SerializedName("street_address")
        var streetAddress : String? = null
        @SerializedName("street_address_2")
        var streetAddress2 : String? = null
        var phone : String? = null
        var cellphone : String? = null
        var mail : String? = null
        var reply : String? = null
        @SerializedName("question_form")
        var questionFormJsonObject : JsonObject? = null

        // 將物件 JsonObject 轉為 JSONObject 供呼叫使用
        @delegate:Transient
        val questionForm : JSONObject? by lazy { getJSONObject() }

        /**
         * Runs once through the lazy delegate, so questionForm keeps its first result even if
         * questionFormJsonObject changes later.
         */
        private fun getJSONObject() : JSONObject? {
            return if (questionFormJsonObject == null) null else JSONObject(questionFormJsonObject.toString())
        }
    }

    // 返回一個待填寫資料的測試物件
    companion object {
        fun getTestResult(): DeliveryGetResult {
            return DeliveryGetResult().apply {
                status = "SUCCESS"
                userInformationNeededList = arrayListOf("name", "email", "phone", "cellphone", "region", "city", "zip", "address")
                deliveryItem = DeliveryItem().apply { status = DeliveryStatus.UNCONFIRMED.value }
            }
        }
    }

}
