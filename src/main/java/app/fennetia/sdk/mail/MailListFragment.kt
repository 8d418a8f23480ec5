/*
 * Shows the in-app mail list in a RecyclerView and keeps it in step with GameManager and
 * AccountUtils callbacks. The fragment listens to both from onViewCreated until onDestroyView, so
 * it only gets callbacks while its view exists. A list update rebinds the adapter, logs the list
 * size, and sets the unread badge and the delete-all button. Delete and reward-claim callbacks
 * pass the mail id to the adapter. The close button hands control back to MainActivity, and the
 * other buttons open confirmation dialogs.
 */
package app.fennetia.sdk.mail

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.ViewUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.gamecenter.SpacingItemDecoration
import app.fennetia.sdk.results.MailBean
import app.res.AppResourceIds
import com.squareup.picasso.Picasso

class MailListFragment : Fragment(), GameManager.GameListener, AccountUtils.AccountListener {

    companion object {

        /**
         * The flag is stored in the arguments so it survives fragment recreation, and
         * onViewCreated reads it back.
         */
        fun create(visible: Boolean): MailListFragment {
            return MailListFragment().apply { arguments = Bundle().apply { putBoolean("visible", visible) } }
        }

    }

    private fun showOptionalLayout(visible: Boolean) {
        // This only ever shows the layout; false leaves whatever visibility the layout file gives
        // it.
        if (visible) {
            val layout = view?.findViewById<LinearLayout>(AppResourceIds.optionalLayout)
            layout?.visibility = View.VISIBLE
        }
    }

    private val mActivity: MainActivity?
        get() = activity as MainActivity?

    private val adapterLazy: Lazy<MailListAdapter> = lazy { MailListAdapter() }
    /**
     * One adapter lives per fragment instance, and each rebuilt RecyclerView gets that same
     * instance.
     */
    private val adapter: MailListAdapter get() = adapterLazy.value

    private fun bindClickListeners() {
        view?.findViewById<ImageView>(AppResourceIds.closeButton)?.let {
            ViewUtils.setOnClick(it) {
                // Nothing happens when the fragment is not attached to an activity.
                mActivity?.let { act ->
                    act.updateMailBadge()
                    act.popFragment()
                    act.showMainUi()
                }
            }
        }

        view?.findViewById<ImageView>(AppResourceIds.deleteAllButton)?.let {
            ViewUtils.setOnClick(it) {
                val ctx = context ?: return@setOnClick
                DialogFactory.createDeleteAllMailsDialog(ctx).show()
            }
        }

        // 一括報酬取得ボタン
        view?.findViewById<LinearLayout>(
            AppResourceIds.collectAllLayout
        )?.let {
            ViewUtils.setOnClick(it) {
                val ctx = context ?: return@setOnClick
                val dialog = DialogFactory.buildCollectAllMailDialog(ctx)
                dialog.show()
            }
        }
    }


    private fun showBanner() {
        context?.let { GameManager.refresh(it) }
    }

    private fun setupRecyclerView() {
        mActivity?.let { act ->
            view?.findViewById<RecyclerView>(AppResourceIds.mailRecyclerView)?.also { rv ->
                rv.layoutManager = LinearLayoutManager(act)
                rv.adapter = adapter
                rv.addItemDecoration(SpacingItemDecoration(
                    rv.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.spacing_list_item_default)
                ))
            }
        }
        // This runs even without a MainActivity, because it only needs a context.
        showBanner()
    }

    private fun loadTitleImage() {
        view?.findViewById<ImageView>(AppResourceIds.titleImage)?.let { image ->
            Picasso.get()
                .load(app.member.center.jp.R.drawable.mail_list_fragment_title)
                .config(Bitmap.Config.RGB_565).fit().into(image)
        }
    }

    fun setUnreadBadge(unread: Int?) {
        // Null and zero both hide the badge, while a count of 2 shows it; only visibility changes,
        // never the text.
        if (unread != null && unread > 0) {
            view?.findViewById<TextView>(AppResourceIds.unreadBadge)?.visibility =
                View.VISIBLE
        } else {
            view?.findViewById<TextView>(AppResourceIds.unreadBadge)?.visibility =
                View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(app.member.center.jp.R.layout.fragment_mail_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showOptionalLayout(arguments?.getBoolean("visible") == true)
        // These calls pair with the removals in onDestroyView, so the registration lasts exactly
        // as long as the view.
        GameManager.addListener(this)
        AccountUtils.addListener(this)
        // RecyclerView セットアップ
        setupRecyclerView()
        bindClickListeners()
        loadTitleImage()
    }

    // メール一覧の削除
    fun removeItem(mailId: Int) {
        adapter.markDeleted(mailId)
    }

    override fun onMailDeleted(id: Int) = removeItem(id)

    override fun onMailRewardsClaimed(mailId: Int) = openMailDetail(mailId)

    override fun onMailListUpdated(mailList: ArrayList<MailBean>) {
        showMailList(mailList)
        // For example, three mails with two UNREAD and one deletable show both the unread badge
        // and the delete-all button. Status is compared with the enum's value field.
        setUnreadBadge(mailList.count { it.mailStatus == MailBean.Status.UNREAD.value })
        setRedDotVisible(mailList.count { it.deletable })
    }

    // 全削除ボタンの表示切り替え
    fun setRedDotVisible(count: Int?) {
        view?.findViewById<ImageView>(AppResourceIds.deleteAllButton)?.visibility = if (count != null && count > 0) View.VISIBLE else View.GONE
    }

    fun openMailDetail(mailId: Int) {
        // This is skipped when the fragment has no context.
        context?.let { ctx ->
           adapter .refreshMail(ctx, mailId)
        }
    }

    // メール一覧をバインド
    fun showMailList(mails: ArrayList<MailBean>) {
        context?.let { ctx ->
            AnalyticsEvents.trackMailListFetched(ctx, mails.size)
        }
        adapter.setMails(mails)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        GameManager.removeListener(this)
        AccountUtils.removeListener(this)
    }
}
