package app.iaa

/**
 * String-array ids of the IAA code.
 */
object ArrayIds {
    const val need_check_app_ids = R.array.need_check_app_ids
}
