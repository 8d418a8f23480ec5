/*
 * Holds integer group and flag values read from JSON: most are nullable ints that stay null when
 * their key is absent, and a few have fixed defaults. Callers read the fields directly, and can
 * overwrite the var properties after parsing.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * and Gson starts from these defaults. A missing key therefore leaves
 * mainIslandVersion1UpgradeGroup at 3 and newbie_enter_test_group at 1. Properties without
 * SerializedName are matched by their own names, including the is prefix.
 */
data class QuizGroupAdsExpBean(

    val group: Int = 0,
    val period: Int = 0,
    val offset: Int = 0,
    val newbie_enter_test_group: Int = 1,
    val isShould_show_ads_in_newbie_quiz: Boolean = true,

    @SerializedName("email_promote_dialog_group")
    val emailPromoteDialogGroup: Int? = null,
    @SerializedName("email_action_dialog_group")
    val emailActionDialogGroup: Int? = null,
    @SerializedName("newbie_guide_group")
    val newbieGuideGroup: Int? = null,
    @SerializedName("email_promote_sub_group")
    val emailPromoteSubGroup: Int? = null,
    @SerializedName("build_center_group")
    val buildCenterGroup: Int? = null,
    @SerializedName("ems_flow_group")
    var emsFlowGroup: Int? = null,
    @SerializedName("newbie_gift_page_exp")
    var newbieGiftPageExp: Int? = null,

    @SerializedName("pf_rewards_exposed")
    var pfRewardsExposed: Int? = null,

    @SerializedName("cumulative_login_activity_0209_exp")
    var cumulativeLoginActivity0209Exp: Int? = null,

    @SerializedName("building_v3_group")
    var buildingV3Group: Int? = null,

    @SerializedName("freerider_20230714")
    var freeRider20230714: Int? = null,

    @SerializedName("newbie_exp_20221114")
    var newbieExp20221114: Int? = null,
    @SerializedName("ht_description_1129")
    var htDescription1129: Int? = null,
    @SerializedName("gc_to_ht_exp")
    var gcToHtExp: Int? = null,
    @SerializedName("gc_to_ht_exp_v2")
    var gcToHtExpV2: Int? = null,
    @SerializedName("gc_to_ht_exp_v3")
    var gcToHtExpV3: Int? = null,
    @SerializedName("gc_to_ht_exp_v4")
    var gcToHtExpV4: Int? = null,
    @SerializedName("web_games_transfer_state")
    var webGamesTransferState: Int = 0,
    @SerializedName("main_island_version")
    var mainIslandVersion: Int = 0,

    @SerializedName("main_island_version_1_upgrade_group")
    var mainIslandVersion1UpgradeGroup: Int = 3,
    @SerializedName("gc_to_ht_exp_v5")
    var gcToHtExpV5: Int = 0,
)
