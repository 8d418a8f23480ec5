// Stand-in for the LINE SDK (com.linecorp.linesdk, not served here): the types of a LINE sign-in
// that the app reads. The sign-in itself is in auth/LineLoginApi.kt.
package com.linecorp.linesdk

/** The permissions a sign-in asks for, by their scope code. */
enum class Scope(val code: String) {
    PROFILE("profile"),
    OPENID_CONNECT("openid"),
    OC_EMAIL("email")
}

enum class LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR
}

/** Why a call failed. */
class LineApiError(val message: String?) {
    override fun toString() = "LineApiError{message=$message}"
}

/** The signed-in user's ID token: user id, e-mail (when the e-mail scope was granted) and the raw token. */
class LineIdToken(val subject: String, val email: String?, val rawString: String)
