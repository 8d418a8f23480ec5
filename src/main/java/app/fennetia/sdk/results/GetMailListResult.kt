/*
 * Mail list response extending ApiResult. mailList defaults to an empty list.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class GetMailListResult : ApiResult() {
    @SerializedName("mail_list")
    val mailList: ArrayList<MailBean> = arrayListOf()
}
