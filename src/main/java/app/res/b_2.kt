package app.res

import app.member.center.jp.R

/**
 * Styleable array of EmptyView (0: message, 1: title), read by index from Java.
 */
object b_2 {
    @JvmField
    val T: IntArray = R.styleable.EmptyView
}
