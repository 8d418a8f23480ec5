/*
 * Gson-mapped login response that adds to the shared AccountResult fields a mission challenge, a
 * piggy bank, a rewards flag, and the current and previous team collaboration.
 */
package app.fennetia.sdk.results

import app.fennetia.sdk.v1.MissionChallengeData
import com.google.gson.annotations.SerializedName

class AccountLoginResult : AccountResult() {
    @SerializedName("mission_challenge")
    var missionChallengeData: MissionChallengeData? = null
        private set

    @SerializedName("piggy_bank")
    var piggyBank: PiggyBank? = null
        private set

    /**
     * False when the key is absent, because Gson leaves the primitive at its initializer.
     */
    @SerializedName("solitaire_2020_rewards_available")
    var solitaire2020RewardsAvailable = false
        private set

    @SerializedName("team_collaboration")
    var teamCollaboration: TeamCollaboration? = null
        private set

    /**
     * Same TeamCollaboration type as the field above, but read from the separate previous-result
     * key.
     */
    @SerializedName("team_collaboration_prev_result")
    var teamCollaborationPrevResult: TeamCollaboration? = null
        private set
}
