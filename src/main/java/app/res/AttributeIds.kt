package app.res

import app.member.center.jp.R

/**
 * Styleable arrays of the custom views, read by index (values/attrs.xml declares them in index order).
 */
object AttributeIds {
    // 0: stroke colour, 1: stroke width
    val StrokedTextView: IntArray = R.styleable.StrokedTextView
    // 0: left drawable, 1: style (Style ordinal)
    val GcButton: IntArray = R.styleable.GcButton
    // 0: abbreviate
    val NumberText: IntArray = R.styleable.NumberText
}
