package app.iaa

/**
 * String ids of the IAA and referrer code: preference file and keys, and server JSON keys.
 *
 * The first-run time is written by FirstRunTracker (first_run_time_key in preference_file_key)
 * and read by RegisterManager (installTimeKey in prefsFile) and IaaHistory (installed_time_key in
 * iaa_preferences_name), and the IAA id is written as iaa_id_key and read as setting_iaa_id_key, so
 * those names point at one string each.
 */
object AppResourceIds {
    const val first_run_time_key = R.string.first_run_time_key
    const val firstJsonKey = R.string.firstJsonKey
    const val firstValueKey = R.string.firstValueKey
    const val iaa_config_json_name = R.string.iaa_config_json_name
    const val iaa_history_json_name = R.string.iaa_history_json_name
    const val iaa_id_json_name = R.string.iaa_id_json_name
    const val iaa_id_key = R.string.iaa_id_key
    const val iaa_json_name = R.string.iaa_json_name
    const val iaa_preferences_name = R.string.preference_file_key
    const val iaa_type_counted = R.string.iaa_type_counted
    const val iaa_type_json_name = R.string.iaa_type_json_name
    const val installed_time_key = R.string.first_run_time_key
    const val installTimeKey = R.string.first_run_time_key
    const val key_app_from = R.string.key_app_from
    const val key_app_to = R.string.key_app_to
    const val key_iaa_id = R.string.key_iaa_id
    const val key_iaa_name = R.string.key_iaa_name
    const val key_iaa_title = R.string.key_iaa_title
    const val key_variant_name = R.string.key_variant_name
    const val last_iaa_run_count_key = R.string.last_iaa_run_count_key
    const val last_iaa_time_key = R.string.last_iaa_time_key
    const val need_check_apps_json_name = R.string.need_check_apps_json_name
    const val need_check_apps_key = R.string.need_check_apps_key
    const val need_check_apps_saved_key = R.string.need_check_apps_saved_key
    const val pref_app_from = R.string.pref_app_from
    const val pref_app_to = R.string.pref_app_to
    const val pref_iaa_id = R.string.pref_iaa_id
    const val pref_iaa_name = R.string.pref_iaa_name
    const val pref_iaa_title = R.string.pref_iaa_title
    const val pref_iaa_url = R.string.pref_iaa_url
    const val pref_is_image_iaa = R.string.pref_is_image_iaa
    const val pref_variant_name = R.string.pref_variant_name
    const val preference_file_key = R.string.preference_file_key
    const val prefsFile = R.string.preference_file_key
    const val referrerFetchedKey = R.string.referrerFetchedKey
    const val referrerKey = R.string.referrerKey
    const val registrationSentKey = R.string.registrationSentKey
    const val retryCountKey = R.string.retryCountKey
    const val run_count_key = R.string.run_count_key
    const val secondJsonKey = R.string.secondJsonKey
    const val secondValueKey = R.string.secondValueKey
    const val setting_iaa_id_key = R.string.iaa_id_key
    const val thirdJsonKey = R.string.thirdJsonKey
    const val thirdValueKey = R.string.thirdValueKey
}
