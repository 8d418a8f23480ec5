/*
 * Builds a share confirmation dialog: cancel closes it, and confirm shares the message and image.
 * When a gift id was given, confirm then requests the sharing reward. The gift id is saved through
 * AccountUtils before sharing, and the reward request reads it back from there.
 */
package app.fennetia.sdk.dialog

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.gamecenter.GetSocialSharingRewardControl
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.UiUtils
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import java.util.Locale

class ShareSnsDialog(activity : MainActivity,private val message : String?,uri : Uri?,giftId : Int?, sharingReward: Int
) : GameCenterDialog(activity) {


    override var dialogView: View = layoutInflater.inflate(R.layout.share_sns_dialog, null)


    init {
        Log.d("ShareSnsDialog", "init: giftId = $giftId, sharingReward = $sharingReward")
        // On the US server the content text stays as the layout provides it. Elsewhere
        // sharingReward is formatted into the HTML string.
        if (!AccountUtils.isCenterUSServer) {
            dialogView.findViewById<TextView>(R.id.share_content_text)?.let { contentTextView ->
                contentTextView.text = HtmlCompat.fromHtml(String.format(Locale.getDefault(), activity.getString(R.string.share_sns_content), sharingReward),
                    HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
        }

            dialogView.findViewById<TextView>(R.id.share_cancel_button)?.let { cancelButton ->
                cancelButton.setOnClickListener {
                    onCancelClicked(it)
                }
            }

            dialogView.findViewById<TextView>(R.id.share_confirm_button)?.let { shareButton ->
                shareButton.setOnClickListener {
                    // The handler captures the constructor's giftId, activity and uri, since only
                    // message is kept as a property.
                    onShareClicked(giftId, activity,uri,it)
                }
            }
    }

    private fun onCancelClicked(view: View) {
        dismissWithAnimation()
    }

    private fun onShareClicked(giftId: Int?, activity: MainActivity,uri : Uri?,view: View) {
        giftId?.let {
            AccountUtils.setShareGiftId(activity, it)
        }
        // Share failures are printed and swallowed, so the reward request below still runs.
        try {
            // The Japan server shares through Twitter, and every other server through Facebook.
            if (AccountUtils.isJapanServer()){
                UiUtils.shareImageByTwitter(activity, message, uri)
            }else{

                UiUtils.shareImageByFacebook(activity, message, uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The reward for the share is claimed for the gift id stored above.
        if (giftId != null) GetSocialSharingRewardControl.getResult(activity, AccountUtils.getShareGiftId(activity)) { it?.let(GameManager.GiftParticipateCallback(activity)::onGiftParticipate) }
    }

    companion object {
    }
}
