/*
 * Shows a list of mail items and hides any whose status is DELETED by filtering the backing list
 * on every count, bind and click, so adapter positions index that filtered view and not the
 * backing list. setMails supplies the list, while markDeleted and refreshMail change entries in
 * place and notify the view. A debounced tap opens the mail's fragment and then marks the mail
 * read through onMailClicked. Binding fills the text views, picks bold or plain styling by read
 * state, and shows or hides the reward views, using stateless helpers in the companion object.
 */
package app.fennetia.sdk.mail

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.results.MailBean
import app.member.center.jp.R
import java.util.concurrent.TimeUnit

class MailListAdapter : RecyclerView.Adapter<MailListAdapter.MailViewHolder>() {

    /**
     * Backing list that still includes deleted mails; setMails stores the caller's list itself, so
     * the in-place edits in markDeleted, onMailClicked and refreshMail change that same list.
     */
    private var mails = ArrayList<MailBean>()

    // Position among the mails that are not deleted, as shown in the list.
    private fun findVisiblePosition(mailId: Int): Int? {
        val visible = mails.filter { it.mailStatus != MailBean.Status.DELETED.value }
        for (i in visible.indices) {
            if (visible[i].mailId == mailId) return i
        }
        return null
    }

    /**
     * The position is captured at bind time; markDeleted calls notifyDataSetChanged, so rows are
     * rebound and get listeners with fresh positions after a deletion.
     */
    class MailItemClickListener(
        private val holder: MailViewHolder, private val bean: MailBean,
        private val adapter: MailListAdapter, private val position: Int
    ) : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            (holder.itemView.context as MainActivity).showFragment(MailFragment.newInstance(bean.mailId))
            adapter.onMailClicked(holder.itemView.context, position)
        }
    }

    /**
     * Only the first mail with a matching id is marked; the entry stays in the list but drops out
     * of every filtered view, and all later visible positions shift down by one, hence the full
     * refresh.
     */
    fun markDeleted(mailId: Int) {
        for (i in mails.indices) {
            if (mails[i].mailId == mailId) {
                mails[i].mailStatus = MailBean.Status.DELETED.value
                notifyDataSetChanged()
                break
            }
        }
    }

    override fun onBindViewHolder(holder: MailViewHolder, position: Int) {
        val filteredMails = mails.filter { it.mailStatus != MailBean.Status.DELETED.value }
        // position counts only non-deleted mails; for statuses [READ, DELETED, UNREAD], position 1
        // binds the UNREAD mail.
        val bean = filteredMails[position]
        holder.timeView?.text = formatRemainingTime(holder.itemView.context, bean.availableTime)
        holder.contentView?.text = HtmlCompat.fromHtml(bean.content, 63)
        holder.titleView?.text = bean.title
        applyReadStyle(holder, bean)
        updateRewardIcon(bean, holder)
        holder.itemView.setOnClickListener(MailItemClickListener(holder, bean, this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mail_listitem, parent, false)
        return MailViewHolder(view)
    }

    /**
     * Only an UNREAD mail is marked; the hint count drops only when that mail is not claimable.
     */
    fun onMailClicked(context: Context, position: Int) {
        val filteredMails = mails.filter { it.mailStatus != MailBean.Status.DELETED.value }
        if (filteredMails[position].mailStatus == MailBean.Status.UNREAD.value) {
            // Re-filtering reaches the same object in the backing list; READ keeps it in the
            // filtered view, so the same position still points at it on the next line.
            mails.filter { it.mailStatus != MailBean.Status.DELETED.value }[position].mailStatus = MailBean.Status.READ.value
            if (mails.filter { it.mailStatus != MailBean.Status.DELETED.value }[position].claimable.not())
                AccountUtils.decrementMailHintNum(context)
            notifyItemChanged(position)
        }
    }

    fun setMails(mailList: ArrayList<MailBean>) {
        mails = mailList
        notifyDataSetChanged()
    }

    /**
     * Every entry with the id is replaced when AccountUtils returns a mail; the row is refreshed
     * at its visible position, and if the stored mail is DELETED no row is notified.
     */
    fun refreshMail(context: Context, mailId: Int) {
        for (i in mails.indices) {
            if (mails[i].mailId == mailId) {
                val fresh = AccountUtils.getMailById(context, mailId)
                if (fresh != null) {
                    mails[i] = fresh
                }
            }
        }
        findVisiblePosition(mailId)?.let { notifyItemChanged(it) }
    }

    override fun getItemCount(): Int = mails.filter { it.mailStatus != MailBean.Status.DELETED.value }.size

    companion object {
        /**
         * Each unit is truncated toward zero and the largest nonzero unit wins: 26 h left gives 1
         * day, 5 h 30 min gives 5 hours, 45 min gives 45 minutes; past times give negative counts,
         * e.g. -2 h gives -2 hours.
         */
        private fun formatRemainingTime(context: Context, time: Long?): String {
            if (time == null) return ""
            val diff = time - System.currentTimeMillis()
            val days = TimeUnit.MILLISECONDS.toDays(diff)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            return when {
                days != 0L -> String.format(
                    context.getString(R.string.mail_remain_days),
                    TimeUnit.MILLISECONDS.toDays(diff)
                )
                hours != 0L -> String.format(
                    context.getString(R.string.mail_remain_hours),
                    TimeUnit.MILLISECONDS.toHours(diff)
                )
                else -> String.format(
                    context.getString(R.string.mail_remain_minutes),
                    TimeUnit.MILLISECONDS.toMinutes(diff)
                )
            }
        }

        private fun applyReadStyle(holder: MailViewHolder, bean: MailBean) {
            // Padding is saved first because setting a background drawable can replace the view's
            // padding with the drawable's own; it is restored at the end.
            val padding = intArrayOf(
                holder.itemView.paddingLeft,
                holder.itemView.paddingTop,
                holder.itemView.paddingRight,
                holder.itemView.paddingBottom
            )
            // READ, CLAIMED and any other non-UNREAD status get the plain style.
            if (bean.mailStatus != MailBean.Status.UNREAD.value) {
                holder.titleView?.typeface = Typeface.DEFAULT
                holder.itemView.background =
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.list_item_corner_read)
            } else {
                holder.titleView?.typeface = Typeface.DEFAULT_BOLD
                holder.itemView.background =
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.list_item_corner_normal)
            }
            holder.itemView.setPadding(padding[0], padding[1], padding[2], padding[3])
        }

        private fun updateRewardIcon(bean: MailBean, holder: MailViewHolder) {
            // The first true flag picks the icon; a CLAIMED mail hides both reward views even when
            // it has rewards.
            if (bean.hasAnyRewards) {
                holder.rewardIconView?.visibility = View.VISIBLE
                holder.rewardIconView?.setImageResource(
                    when {
                        bean.hasDollarsReward -> R.drawable.ic_dollar
                        bean.hasWheelsReward -> R.drawable.ic_lucky_wheel
                        bean.hasTicketsReward -> R.drawable.ic_ticket
                        bean.hasGemsBackWheelReward -> R.drawable.ic_gem
                        else -> R.drawable.ic_gem
                    }
                )
                if (bean.mailStatus == MailBean.Status.CLAIMED.value) {
                    holder.rewardIconView?.visibility = View.GONE
                    holder.rewardTextView?.visibility = View.GONE
                } else {
                    holder.rewardTextView?.visibility = View.VISIBLE
                    holder.rewardIconView?.visibility = View.VISIBLE
                }
            } else {
                holder.rewardIconView?.visibility = View.GONE
                holder.rewardTextView?.visibility = View.GONE
            }
        }
    }

    open class MailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because findViewById returns null when the inflated layout lacks the id, so
         * every use goes through safe calls.
         */
        val titleView: TextView?
        val timeView: TextView?
        val contentView: TextView?
        val rewardIconView: ImageView?
        val rewardTextView: TextView?

        init {
            titleView = itemView.findViewById(R.id.msg_header)
            timeView = itemView.findViewById(R.id.msg_time)
            contentView = itemView.findViewById(R.id.msg_content)
            rewardIconView = itemView.findViewById(R.id.icon_reward)
            rewardTextView = itemView.findViewById(R.id.text_reward)
        }
    }
}
