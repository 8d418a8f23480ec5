// Stand-in for the LINE SDK (com.linecorp.linesdk, not served here): the sign-in. No LINE app or
// server is reached: getLoginIntent names the channel and scopes for a sign-in screen, and the
// result read back is the answer a test gave through answerLogin (used once), else a cancel.
package com.linecorp.linesdk.auth

import android.content.Context
import android.content.Intent
import com.linecorp.linesdk.LineApiError
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineIdToken
import com.linecorp.linesdk.Scope

class LineAuthenticationParams private constructor(val scopes: List<Scope>) {
    class Builder {
        private var scopes: List<Scope> = emptyList()

        fun scopes(scopes: List<Scope>): Builder {
            this.scopes = scopes
            return this
        }

        fun build() = LineAuthenticationParams(scopes)
    }
}

class LineLoginResult(
    val responseCode: LineApiResponseCode,
    val lineIdToken: LineIdToken?,
    val errorData: LineApiError
)

object LineLoginApi {
    const val ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN"
    private var answer: LineLoginResult? = null

    /** The result the next sign-in ends with. */
    fun answerLogin(result: LineLoginResult) {
        answer = result
    }

    fun getLoginIntent(context: Context, channelId: String, params: LineAuthenticationParams): Intent =
        Intent(ACTION_LOGIN)
            .putExtra("channel_id", channelId)
            .putStringArrayListExtra("scopes", ArrayList(params.scopes.map { it.code }))

    fun getLoginResultFromIntent(intent: Intent?): LineLoginResult {
        val result = answer ?: LineLoginResult(LineApiResponseCode.CANCEL, null, LineApiError("sign-in cancelled"))
        answer = null
        return result
    }
}
