/*
 * Slot machine response payload whose two sections default to newly constructed objects.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class PlaySlotMachineResult : ApiResult() {
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus()

    /**
     * Has no annotation, so its JSON key is the property name.
     */
    val result: PlaySlotMachineResultBean = PlaySlotMachineResultBean()
}
