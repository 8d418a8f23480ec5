/*
 * Gson fills this with a status and a list of records, each carrying an id, status, name, count,
 * picture and ticket flag.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class GiftListMyEntriesResult {

    lateinit var status: String

    /**
     * If the JSON lacks this key, reading it throws UninitializedPropertyAccessException.
     */
    lateinit var records: List<RecordsItem>

    class RecordsItem {

        var id: Int = 0

        var status: Int = 0

        var name: String = ""

        var count: Int = 0

        @SerializedName("main_picture")
        var mainPicture: String? = null

        @SerializedName("is_ticket_gift")
        var isTicketGift: Boolean = false
    }
}
