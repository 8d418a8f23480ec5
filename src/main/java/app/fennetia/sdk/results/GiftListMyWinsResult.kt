package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class GiftListMyWinsResult {
    var status: String? = null

    /**
     * Unlike status, wins is lateinit, so reading it before it is set throws instead of returning
     * null.
     */
    @SerializedName("lucky_histories")
    lateinit var wins: ArrayList<WinsItem>

    class WinsItem {
        var id: Int = 0

        var name: String = ""

        var reply: String? = null

        @SerializedName("main_picture")
        var mainPicture: String? = null

        @SerializedName("end_time")
        var endTime: String = ""

        // The default of -1 lies outside valid indexes, so an unassigned index is distinguishable
        // from 0.
        @SerializedName("index")
        var winIndex: Int = -1

        @SerializedName("shipping_status")
        var shippingStatus: Int = 0

        @SerializedName("social_sharing_reward")
        var socialSharingReward: Int = -1

        /** In app dollar claimed, default = false. */
        @SerializedName("in_app_dollar_claimed")
        var inAppDollarClaimed: Boolean = false

        /** If value > 0, it's an in app dollar gift. Otherwise, it's a normal gift. */
        @SerializedName("in_app_dollar")
        var inAppDollar: Float = 0f

        /**
         * Is in app dollar gift or not.
         */
        val isInAppDollarGift: Boolean get() = if (inAppDollar > 0f) {
            // Only a strictly positive amount counts, e.g. 0.5f gives true.
            true
        } else {
            false
        }
    }
}
