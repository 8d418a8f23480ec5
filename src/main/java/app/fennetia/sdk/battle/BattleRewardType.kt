/*
 * Pairs each reward kind with the drawable, title string and content string resources used to
 * present it. The two constants differ only in these ids.
 */
package app.fennetia.sdk.battle

import app.member.center.jp.R

enum class BattleRewardType(val imageRes: Int, val titleRes: Int, val contentRes: Int) {
    PASSIVE_GEMS(
        R.drawable.img_passive_gems_quadruple,
        R.string.title_battle_reward_passive_gems,
        R.string.content_battle_reward_passive_gems
    ),
    MISSION(
        R.drawable.img_mission_reward_double,
        R.string.title_battle_reward_mission,
        R.string.content_battle_reward_mission
    );
}
