/*
 * Holds the giveaways center state read from JSON, with Gson mapping the snake_case keys given in
 * @SerializedName onto these properties. The getters turn raw status codes and the multiplier
 * timestamp into flags and a countdown, and isBuilt serves the BuildingStatus contract.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GiveawaysCenterStatus(
    val gems: Int = 0,
    var dollar: Float = 0f,
    var tickets: Int = 0,
    val token: String = "",
    var status: Int = STATUS_NOT_BUILD,
    @SerializedName("prize_wheel_num")
    var luckyWheelNum: Int = 0,
    @SerializedName("free_gashapon")
    val freeGashapon: Int = 0,
    @SerializedName("island_status")
    var islandStatus: Int = 0, //0 : 停用, 1 : 開啟
    @SerializedName("general_passive_gems_limit_multiplier")
    val passiveGemsMultiplier: Int = 1,
    @SerializedName("general_passive_gems_limit_multiplier_timestamp")
    val passiveGemsMultiplierTimestamp: Long? = null,
    @SerializedName("slot_machine_available_duration")
    val slotMachineAvailableDuration: Float = 0f, //拉霸機當前時間剩餘數量
    @SerializedName("slot_machine_num")
    var slotMachineNum: Int = 0, // 拉霸機當前剩餘數量
    @SerializedName("slot_machine_limit")
    val slotMachineLimit: Int = 0, // 拉霸機上限數量
    @SerializedName("slot_machine_generation_duration")
    val slotMachineGenerationDuration: Int = 0, //拉霸機需要多少時間達成 1 個數量
    @SerializedName("slot_machine_generation_progress")
    val slotMachineGenerationProgress: Int = 0, //拉霸機產生新的進度
) : BuildingStatus() {
    companion object {
        const val ISLAND_ENABLE: Int = 1
        const val ISLAND_DISABLED: Int = 0
        const val STATUS_BUILD: Int = 1
        const val STATUS_NOT_BUILD: Int = 0
    }

    /**
     * Only the values 2, 4, 5 and 20 count as an active multiplier, so the default 1 or any other
     * value, such as 3, gives false.
     */
    val hasPassiveGemsMultiplier: Boolean get() = passiveGemsMultiplier == 2 || passiveGemsMultiplier == 4 || passiveGemsMultiplier == 5 || passiveGemsMultiplier == 20
    val islandDisabled: Boolean get() = islandStatus == ISLAND_DISABLED
    val islandEnabled: Boolean get() = islandStatus == ISLAND_ENABLE
    /**
     * Milliseconds left, measured against System.currentTimeMillis(): -1 means there is no active
     * multiplier or no timestamp, and a deadline already passed is clamped to 0, so a timestamp
     * 5000 ms ahead gives 5000.
     */
    val passiveGemsMultiplierRemainTime: Long
        get() {
            if (!hasPassiveGemsMultiplier) return -1
            return passiveGemsMultiplierTimestamp?.let {
                val remainTime = passiveGemsMultiplierTimestamp - System.currentTimeMillis()
                Math.max(remainTime, 0L)
            } ?: -1
        }
    /**
     * Only status 1 counts as built, and any other code reads as not built.
     */
    override val isBuilt: Boolean get() = status == STATUS_BUILD
}
