/*
 * Chooses the text for the game-transfer dialog. buttonLabel and contentText each pick one of
 * three keyed strings from the transfer state and the hasHydrawTycoon flag, and stageMessage
 * returns a fixed string for a stage number. The class holds no state, so its methods can be
 * called in any order.
 */
package app.fennetia.sdk.gamedialogs

import android.content.Context
import app.fennetia.sdk.account.AccountUtils

class GamesTransferTexts {
    fun buttonLabel(context: Context, gamesTransferState: GamesTransferState, hasHydrawTycoon: Boolean): String {
        return when {
            // Compares codes rather than entries, so both TRANSFER_COMPLETED (2) and
            // TRANSFER_PROCESS_ENDED (3) take this branch; since it is checked first, the flag is
            // ignored once the code reaches 2.
            gamesTransferState.code >= GamesTransferState.TRANSFER_COMPLETED.code ->
                AccountUtils.instance.getRemoteString(context, "dialog_games_transfer_button_completed", "了解")
            // Reached only for codes 0 and 1; for example, NEEDS_TRANSFER with hasHydrawTycoon
            // false falls through to the no_ht key.
            hasHydrawTycoon ->
                AccountUtils.instance.getRemoteString(context, "dialog_games_transfer_button_has_ht", "データ移行")
            else ->
                AccountUtils.instance.getRemoteString(context, "dialog_games_transfer_button_no_ht", "新アプリを無料ダウンロード")
        }
    }

    fun contentText(
        context: Context,
        gamesTransferState: GamesTransferState,
        hasHydrawTycoon: Boolean,
        emailSubject: String,
    ): String {
        // Uses the same branch order as buttonLabel, so a label and a body built from equal
        // arguments share a key suffix (completed, has_ht or no_ht).
        return when {
            // emailSubject is used only here, placed into the mailto subject inside the literal;
            // these texts use <br> and anchor markup, not newlines.
            gamesTransferState.code >= GamesTransferState.TRANSFER_COMPLETED.code ->
                AccountUtils.instance.getRemoteString(
                    context,
                    "dialog_games_transfer_content_completed",
                    "アップデートしていただき、<br>ありがとうございます。<br><br>皆さまのゲームデータは全て<br>『PlayNestゲームコレクション』に移行されました。<br>懸賞ランドのゲーム建物も全て<br>『PlayNestゲームコレクション』に<br>合併することになりました。<br>（宝石の自動生成上限総数は、合併した後と前とは同じです）<br><br>『PlayNestゲームコレクション』一つのアプリで、<br>ハウスタイクーン、ソリティア、クイズなど<br>7種のゲームが楽しめます。<br>今後は『PlayNestゲームコレクション』にて<br>引き続きプレイできます。<br>ご質問・ご要望がございましたら、<br><a href='mailto:support@playnest.example?subject=$emailSubject'>support@playnest.example</a>までお問い合わせください。<br>今後とも変わらぬご愛顧を賜りますようお願い申し上げます。",
                )

            hasHydrawTycoon ->
                AccountUtils.instance.getRemoteString(
                    context,
                    "dialog_games_transfer_content_has_ht",
                    "いつも懸賞ランドをご利用いただき、<br> 誠にありがとうございます。 <br><br>この１年間当アプリでは軽量化に取り組んでまいり、<br>ハウスタイクーンやソリティア、クイズなど<br>７種類のゲームを『PlayNestゲームコレクション』に<br>統合することになりました。<br><br>一つのアプリで全てのゲームを楽しむことができます！<br>『Playnestゲームコレクション』にて<br>お好きなゲームを楽しみながら<br>宝石を獲得して、<br>賞品ゲットを目指しましょう！<br><br>「ソリティア」、「当たるクイズ」、「お菓子マッチ３」、「ボウリング」、「ダーツ」、「ブラックジャック」など<br>全てのゲームデータが自動的に<br>『PlayNestゲームコレクション』に移行されます。 <br><br>以後『懸賞ランド』と『PlayNestゲームコレクション』の<br>ご利用をお願いします。 <br>今後とも変わらぬご愛顧を賜りますようお願い申し上げます。",
                )

            else ->
                AccountUtils.instance.getRemoteString(
                    context,
                    "dialog_games_transfer_content_no_ht",
                    "いつも懸賞ランドをご利用いただき、<br> 誠にありがとうございます。 <br><br>この１年間当アプリでは軽量化に取り組んでまいり、<br>ハウスタイクーンやソリティア、クイズなど<br>７種類のゲームを『PlayNestゲームコレクション』に<br>統合することになりました。<br><br>✅複数ゲームアプリのインストール不要<br>✅１つのアプリで７種類のゲームをプレイ可能 <br>✅新しいゲームが続々と登場予定 <br><br>一つのアプリで全てのゲームを楽しむことができます！<br>『Playnestゲームコレクション』にて<br>お好きなゲームを楽しみながら<br>宝石を獲得して、<br>賞品ゲットを目指しましょう！<br><br>「ソリティア」、「当たるクイズ」、「お菓子マッチ３」、「ボウリング」、「ダーツ」、「ブラックジャック」など<br>全てのゲームデータが自動的に<br>『PlayNestゲームコレクション』に移行されます。 <br><br>以後『懸賞ランド』と『PlayNestゲームコレクション』の<br>ご利用をお願いします。 <br>今後とも変わらぬご愛顧を賜りますようお願い申し上げます。",
                )
        }
    }

    fun stageMessage(stage: Int): String {
        return when (stage) {
            // Only stage 3 matches; these messages break lines with \n, unlike contentText.
            3 -> "\\レベルアップ/\nおめでとう\n島レベル2を達成！"
            else -> "新しいホームページになれ〜\n3・2・1！"
        }
    }
}
