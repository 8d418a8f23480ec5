/*
 * Wraps the cash_out_history JSON array as a list of history records on top of ApiResult.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CashOutHistoryResult : ApiResult(){

    @SerializedName("cash_out_history")
    var cashOutHistory : ArrayList<CashOutHistoryBean> = ArrayList()

}
