package app.fennetia.sdk.v1

/**
 * ミッションチャレンジの初期ステージ情報
 */
class SdkInfo
