/*
 * Holds the Gson-mapped gift list response: paging and status fields, lucky-user counters, and one
 * GiftListItem per gift. Each item parses its start and end strings once into epoch milliseconds
 * through DateFormatter. It then compares those values and its status against the clock to decide
 * availability, coming-soon and live-draw state.
 */
package app.fennetia.sdk.results

import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.giftlist.GiftListFragment

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class GiftListResult {
    @SerializedName("gift_list")
    lateinit var giftList: ArrayList<GiftListItem>
    @SerializedName("lucky_user_count")
    var luckyUserCount = LuckyUserCount()
    var next: Int = 0
    var status: String? = null

    class LuckyUserCount {
        @SerializedName("last_7_day")
        var last7Day: Int = 0
        var total: Int = 0
    }

    class GiftListItem {

        var name: String = ""

        var id: Int = 0

        @SerializedName("is_ticket_gift")
        var isTicketGift: Boolean = false

        @SerializedName("main_picture")
        var mainPicture: String? = null
        @SerializedName("main_banner_picture")
        var mainBannerPicture: String? = null
            private set
        var status: Int = 0
        var visibility: Int = 0
        @SerializedName("entry_count")
        var entryCount: Int = 0
        @SerializedName("theme_picture")
        var themePicture: String? = null
            private set
        var theme = THEME_NORMAL
            private set
        @SerializedName("gift_category")
        var giftCategory: Int = 0
        @SerializedName("live_draw_link")
        var realTimeRaffleLink: String? = null
        @SerializedName("end_time")
        var endTime: String? = null
        @SerializedName("start_time")
        var startTime: String? = null
        @SerializedName("lucky_users")
        var luckyUsers: List<String>? = null
        @SerializedName("gashapon_participate_entry_num")
        val lotteryParticipateEntryNum: Int = 3
        @SerializedName("entry_insufficient_hint")
        var entryInsufficientHint: String? = null
            private set
        /**
         * Null when the key is absent; it is read through realTimeRaffleTimeStamp, which
         * substitutes -1.
         */
        @SerializedName("live_draw_timestamp")
        var _realTimeRaffleTimeStamp: Long? = null


        /**
         * Transient keeps Gson off the delegate. The parse runs on first read and is cached, so
         * later changes to endTime are not seen, and a null or unparseable value gives 0.
         */
        @delegate:Transient
        val endTimeL: Long by lazy {
            DateFormatter.parseDate(endTime)?.time ?: 0
        }

        @delegate:Transient
        val startTimeL: Long by lazy {
            DateFormatter.parseDate(startTime)?.time ?: 0
        }

        /**
         * An endTime that parsed to 0 fails the last check at any current time, so such an item is
         * never available.
         */
        val available: Boolean
            get() {
                if (status != GiftListFragment.EntryStatus.ENABLE.value) return false
                if (System.currentTimeMillis() < startTimeL) return false
                if (System.currentTimeMillis() > endTimeL) return false
                return true
            }

        /**
         * Negative once the draw has passed, and close to minus the current time when no timestamp
         * was sent.
         */
        val realTimeRaffleRemainTime: Long
            get() = realTimeRaffleTimeStamp - System.currentTimeMillis()

        val realTimeRaffleTimeStamp: Long
            get() {
                return _realTimeRaffleTimeStamp ?: -1
            }

        val isComingSoon get() = System.currentTimeMillis() < startTimeL

        /**
         * The -1 fallback fails the positive check, so items without a draw timestamp are
         * excluded.
         */
        val isRealTimeRaffleGift get() = realTimeRaffleTimeStamp > 0 && status == GiftListFragment.EntryStatus.END.value
        companion object {

            const val CATEGORY_NORMAL = 0
            const val CATEGORY_REGIONAL = 1
            const val CATEGORY_LOTTERY = 2
            const val CATEGORY_IN_APP_MAIL = 3
            const val CATEGORY_BANNER_GIFT = 4
            const val THEME_NORMAL = 0
            const val THEME_CHRISTMAS = 1
            const val THEME_NEWYEAR = 2
        }
    }


}
