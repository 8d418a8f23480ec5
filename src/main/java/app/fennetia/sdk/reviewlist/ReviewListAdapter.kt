/*
 * Binds winner comment beans to RecyclerView rows and opens a detail dialog when a row is tapped.
 * setItems replaces the list, onCreateViewHolder picks a row layout from the view type, and
 * onBindViewHolder dispatches by holder class. Rows and dialog share helpers that choose the photo
 * or gift image and format dates per server, while paging state is read from the owning
 * ReviewListFragment.
 */
package app.fennetia.sdk.reviewlist

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.results.CommentListBean
import app.member.center.jp.R
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch

/**
 * Holds the fragment so rows can call its paging methods, read its page flags and launch dialogs
 * in its lifecycleScope.
 */
class ReviewListAdapter(private val mFragment: ReviewListFragment) : RecyclerView.Adapter<ReviewListAdapter.BaseViewHolder>() {

    /**
     * Replaced wholesale by setItems; positions given to the bind and dialog methods index into
     * this list.
     */
    private var items : ArrayList<CommentListBean> = ArrayList()

    // 年月日を月日に変換します
    private fun toMonthDay(dateString: String) : String {
        // Splits on hyphens and joins the second and third parts with a slash, so year-month-day
        // becomes month/day; parts after the third are dropped.
        val strings = dateString.split("-")
        // Fewer than three parts, including an empty string, gives the placeholder text instead of
        // failing on index access.
        if( strings.count() < 3 )
            return "mm/dd"

        return strings[1]+"/"+strings[2]
    }

    // 画像の可視状態を取得します
    private fun getImageVisibility(bean: CommentListBean): Int {
        // GONE rather than INVISIBLE, so a row with no image gives up the camera button's space.
        return if( this.getDisplayImage(bean) == "" ) View.GONE else View.VISIBLE
    }

    // 表示用の日付にフォーマットされた日付を取得します
    private fun formatDisplayDate(dateString: String): String {

        // 米国鯖の場合は年月日をそのまま返します
        if( AccountUtils.isCenterUSServer() )
            return dateString

        // それ以外の場合は年月日形式から月日にフォーマットします
        return this.toMonthDay( dateString )
    }

    // 表示用のイメージURLを取得します
    private fun getDisplayImage(bean: CommentListBean): String {

        // The item's own image wins when non-empty; otherwise the gift image is used, and if that
        // is empty too the camera button is hidden.
        if( bean.image != "")
            return bean.image

        return bean.giftImage
    }

    // ボタンアイテムのデータをバインド
    private fun bindButton(holder: ButtonViewHolder, position: Int) {

        holder.nextButton?.setOnClickListener {
            this.mFragment.nextPage()
        }

        holder.previousButton?.setOnClickListener {
            this.mFragment.previousPage()
        }

        // INVISIBLE keeps each button's layout space on the first or last page.
        if( this.mFragment.isFirstPage ){
            holder.previousButton?.visibility = View.INVISIBLE
        }
        else{
            holder.previousButton?.visibility = View.VISIBLE
        }

        if( this.mFragment.isLastPage ){
            holder.nextButton?.visibility = View.INVISIBLE
        }
        else{
            holder.nextButton?.visibility = View.VISIBLE
        }

        // pageIndex is zero-based, so index 0 is shown as page 1.
        holder.pageNumberView?.text = ( this.mFragment.pageIndex + 1 ).toString()
    }


    // コメントアイテムデータをバインド
    private fun bindComment(holder: CommentViewHolder, position: Int) {
        val bean = items[position]

        val displayedImage = this.getDisplayImage(bean)

        val displayOpenedDate   = this.formatDisplayDate(bean.openedDate)
        val displayDeliverDate  = this.formatDisplayDate(bean.deliverDate)

        // Falls back to an empty string when the fragment has no context; the underline span then
        // covers zero characters.
        val displayReadMore     = SpannableString(mFragment.context?.getString(R.string.text_review_list_adapter_read_more)?: "")
        displayReadMore.setSpan(UnderlineSpan(), 0, displayReadMore.length, 0)

        holder.readMoreView?.text       = displayReadMore
        holder.nicknameView?.text       = bean.name
        holder.locationView?.text       = bean.location
        holder.giftNameView?.text       = bean.giftName
        holder.openedDateView?.text     = displayOpenedDate
        holder.deliverDateView?.text    = displayDeliverDate

        // 70文字を超えるコメントは省略して「続きを読む」を表示します
        var displayContent      = bean.comment
        // A 100-character comment becomes its first 69 characters plus three dots and shows the
        // read-more link; one of exactly 70 is shown whole.
        if( displayContent.length > 70 ) {
            displayContent = displayContent.substring( 0, 69 ) + "..."
            holder.readMoreView?.visibility          = View.VISIBLE
        }
        else {
            holder.readMoreView?.visibility          = View.GONE
        }

        // showCommentDialog suspends until the dialog returns, so it must run in a coroutine; the
        // fragment's scope cancels it with the fragment.
        holder.itemView.setOnClickListener {
            this.mFragment.lifecycleScope.launch {
                this@ReviewListAdapter.showCommentDialog( holder.itemView.context, position, true )
            }
        }

        holder.commentView?.text        = displayContent
        holder.cameraButton?.visibility = this.getImageVisibility( bean )

        // Tapping the thumbnail forwards to the camera button, so both open the same image dialog.
        holder.imageView?.setOnClickListener {
            holder.cameraButton?.performClick()
        }

        holder.cameraButton?.setOnClickListener {
            val imageDialog = DialogFactory.createImageDialog(holder.itemView.context, displayedImage)
            imageDialog.show()
        }

        // Loads on every bind so a recycled row shows this item's image or the loading drawable.
        holder.bindImage(displayedImage)
    }

    // アイテムの種類に応じてデータをバインドします
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when(holder){
            is ButtonViewHolder -> {
                this.bindButton(holder, position)
            }
            is CommentViewHolder -> {
                this.bindComment( holder, position )
            }
        }
    }

    // リストアイテム初期化
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType 0 inflates the paging-button row; any other value inflates a comment row.
        val holder: BaseViewHolder = if (viewType == 0) {
            val contentView  = LayoutInflater.from(parent.context).inflate(R.layout.fennetia_listitem_winner_comment_button, parent, false)
            ButtonViewHolder(contentView)

        } else {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.fennetia_listitem_winner_comment, parent, false)
            CommentViewHolder(contentView)
        }

        return holder
    }

    // コメントダイアログ表示
    suspend fun showCommentDialog(context: Context, position: Int, animated: Boolean): Boolean{

        // 1) コメント情報を取得
        val commentItem = this.items.getOrNull(position)
        // An out-of-range position returns false without showing anything.
        if( commentItem == null )
            return false

        // 2) 表示用画像リソースを取得
        val displayImage = this.getDisplayImage(commentItem)

        // 3) 表示用日付フォーマットから適した日付を取得します
        val displayOpenedDate   = this.formatDisplayDate(commentItem.openedDate)
        val displayDeliverDate  = this.formatDisplayDate(commentItem.deliverDate)

        // 4) 当選ダイアログを作成
        val dialog = DialogFactory.createGiftWinnerDialog(
            context,
            displayImage,
            commentItem.giftName,
            commentItem.name,
            commentItem.location,
            displayOpenedDate,
            displayDeliverDate,
            commentItem.comment,
            animated
        )

        // Suspends until the dialog reports its result, so the caller resumes only after that.
        dialog.awaitResult()

        return true
    }

    // コメントアイテムを設定
    fun setItems(list: ArrayList<CommentListBean>){
        // Keeps the caller's list object itself and redraws every row.
        this.items = list
        this.notifyDataSetChanged()
    }

    // アイテム数を取得
    override fun getItemCount(): Int {
        return items.count()
    }

    // アイテムの種類を取得
    override fun getItemViewType(position: Int): Int {
        // Returns 1 for every position, so onCreateViewHolder always takes the comment branch.
        return 1
    }

    open class BaseViewHolder(view: View ) : RecyclerView.ViewHolder(view){

    }

    // コメント表示用ViewHolder
    class CommentViewHolder( itemView: View) : BaseViewHolder(itemView) {

        /**
         * Views are looked up once per holder; each may be null if the layout lacks that id, which
         * is why bindComment uses safe calls.
         */
        public val nicknameView     = itemView.findViewById<TextView>(R.id.listitem_winner_comment_nickname_tv)
        public val locationView     = itemView.findViewById<TextView>(R.id.listitem_winner_comment_location_tv)
        public val openedDateView   = itemView.findViewById<TextView>(R.id.listitem_winner_opened_date_tv)
        public val deliverDateView  = itemView.findViewById<TextView>(R.id.listitem_winner_deliver_date_tv)
        public val commentView      = itemView.findViewById<TextView>(R.id.listitem_winner_comment_body_tv)
        public val imageView        = itemView.findViewById<ImageView>(R.id.listitem_winner_comment_image_iv)
        public val giftNameView     = itemView.findViewById<TextView>(R.id.listitem_winner_comment_giftname_tv)
        public val cameraButton     = itemView.findViewById<ImageView>( R.id.uiOpenCameraPhoto )
        public val readMoreView     = itemView.findViewById<TextView>(R.id.uiHyperText)

        fun bindImage( imageUrl: String ) {
            val imageView = this.imageView ?: return

            when(imageUrl == "")
            {
                // An empty URL loads the small loading drawable directly.
                true -> {
                    Picasso.get().load( R.drawable.fennetia_loading).into(imageView)
                }
                false -> {
                    // fit and centerInside scale the remote image to the view's bounds without
                    // cropping, showing the larger loading drawable until it arrives.
                    Picasso.get().load(imageUrl)
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.fennetia_loading_larger)
                        .into(imageView)
                }
            }
        }
    }

    // ページングボタン表示用ViewHolder
    class ButtonViewHolder(itemView: View ) : BaseViewHolder(itemView) {

        /**
         * Looked up once per holder; bindButton sets their listeners and visibility on each bind.
         */
        public val nextButton           = itemView.findViewById<ImageView>(R.id.uiNextPageButton)
        public val pageNumberView       = itemView.findViewById<TextView>(R.id.uiPageNumber)
        public val previousButton       = itemView.findViewById<ImageView>(R.id.uiPreviousPageButton)
    }
}
