/*
 * Holds recommended friends read from recommended_friend_list, defaulting to an empty list.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GetRecommendedFriendListResult(
    @SerializedName("recommended_friend_list")
    val recommendedList: ArrayList<RecommendBean> = arrayListOf()
): ApiResult()
