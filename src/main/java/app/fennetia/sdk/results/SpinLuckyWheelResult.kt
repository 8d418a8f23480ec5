package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * With no defaults, Gson bypasses the constructor, so an absent key leaves null despite non-null
 * types.
 */
data class SpinLuckyWheelResult(
    // 행운의 바퀴 상태 설정
    @SerializedName("prize_wheel_settings") val luckyWheelSettings: LuckyWheelSettings,

    // 회전 결과로 당첨된 아이템
    @SerializedName("prize_wheel_item_won") val itemWon: LuckyWheelItem,

    @SerializedName("giveaways_center") val giveawaysCenterStatus: GiveawaysCenterStatus
) : ApiResult()
