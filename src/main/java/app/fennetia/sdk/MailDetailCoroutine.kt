/*
 * Suspending wrapper that returns the MailBean from ReadMailControl.readMail for the given mail
 * id.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.mail.ReadMailControl
import app.fennetia.sdk.results.MailBean

suspend fun mailDetailCoroutine(context: Context, mailId: Int): MailBean {
    return ReadMailControl.readMail(context, mailId)
}
