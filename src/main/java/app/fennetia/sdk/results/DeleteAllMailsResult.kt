/*
 * ApiResult subtype that carries the mail list returned after all mails are deleted.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

internal class DeleteAllMailsResult : ApiResult() {
    @SerializedName("mail_list")
    val mailList: ArrayList<MailBean> = arrayListOf()
}
