/*
 * Runs a prize-wheel screen in one of two modes chosen by the "type" argument: normal mode spends
 * the user's stored spin count, and gems-back mode claims the rewards of one mail. onViewCreated
 * builds the wheel, buttons and click handlers, then either shows a rule dialog first or goes
 * straight to the entrance animation. A spin click calls prepareSpin and asks the server in
 * lifecycleScope. A failed reply calls resetSpin; a good one spins the wheel to the item that
 * matches the result and then opens a reward dialog, whose dismissal starts the collect animations
 * on MainActivity. The button and balance refresh methods read isWheelSpinning, so they are run
 * again after every change to the wheel's state.
 */
package app.fennetia.sdk.luckywheel

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.animation.ViewAnimations
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.results.LuckyWheelItem
import app.fennetia.sdk.results.LuckyWheelItemType
import app.fennetia.sdk.results.MailBean
import app.fennetia.sdk.view.LuckyWheelView
import app.member.center.jp.R
import app.ui.binding.LuckyWheelFragmentBinding
import com.squareup.picasso.Picasso
import java.text.DecimalFormat
import java.util.Locale
import kotlinx.coroutines.launch

class LuckyWheelFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every later use goes through ?. so
     * callbacks that arrive after the view is gone do nothing.
     */
    private var binding: LuckyWheelFragmentBinding? = null
    /**
     * Null when the fragment is detached or hosted by another activity, and then every sound,
     * animation and pop call is skipped.
     */
    private val mActivity: MainActivity? get() = activity as? MainActivity

    /**
     * The Int value is what gets stored in the arguments bundle, and every mode check in this
     * class compares that Int.
     */
    enum class SpinType(val value: Int) {
        NORMAL(0),
        GEMS_BACK(1)
    }

    companion object {
        /**
         * The mail id stored here is read back by getMailId2 for the claim request and the mail
         * lookups.
         */
        fun newGemsBackInstance(mailId: Int): LuckyWheelFragment {
            return LuckyWheelFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", SpinType.GEMS_BACK.value)
                    putInt("mail_id", mailId)
                }
            }
        }

        /**
         * Stores no "mail_id", and getMailBean returns null for this mode without reading one.
         */
        fun newNormalInstance(): LuckyWheelFragment {
            return LuckyWheelFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", SpinType.NORMAL.value)
                }
            }
        }
    }

    /**
     * Throws when arguments are absent or the stored id is -1; a missing key reads as 0 because
     * Bundle.getInt defaults to 0.
     */
    fun getMailId2(): Int {
        arguments?.getInt("mail_id")?.let {
            if (it != -1)
                return it
        }
        throw IllegalStateException("mailId not exist")
    }

    /**
     * Null only when arguments are absent; a bundle without "type" reads as 0, which is NORMAL.
     */
    fun getType(): Int? {
        return arguments?.getInt("type")
    }

    /**
     * Looks the mail up again on each call, so claimable reflects whatever AccountUtils holds at
     * that moment.
     */
    fun getMailBean(): MailBean? {
        val ctx = context ?: return null
        val type = getType() ?: return null
        if (type == SpinType.GEMS_BACK.value) {
            return AccountUtils.getMailById(ctx, getMailId2())
        }
        return null // SpinType.NORMAL 木有MailBean
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LuckyWheelFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not held until the fragment
        // itself goes away.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.luckyWheel?.setWheelBackgroundWheel(Color.WHITE)
        binding?.luckyWheel?.setItemsImagePadding(10)

        // Builds the spin listener for the current type here, after the button state, balance,
        // wheel items and images are set.
        updateActionButton()
        updateSpinButton()
        updateBalanceView()
        loadWheelItems()
        loadImages()
        bindClickListeners()

        // For gems-back this is always visible, because isIslandEnabled returns true for that
        // mode.
        binding?.luckyWheelInfoButton?.visibility = if (isIslandEnabled(view.context)) View.VISIBLE else View.GONE
        // The wheel stays hidden until showWheelAnimation, which runs either now or when the first
        // dialog is dismissed.
        hideWheelViews()
        val ctx = context ?: return
        // The rule dialog shows only while its stored count is 0 or less, and the count goes up
        // right after, so later visits skip straight to the animation.
        if (getType() == SpinType.NORMAL.value && AccountUtils.getShowLuckywheelRuleTimes(ctx) <= 0 && isIslandEnabled(ctx)) {
            DialogFactory.buildLuckyWheelRuleDialog(ctx, getType()).apply {
                setOnDismissListener(::onWelcomeDismiss)
            }.show()
            AccountUtils.addShowLuckyWheelRuleDialogTimes(ctx, 1)
        } else {
            // The count goes up before it is read, so the first entry reads 1 and gets the rule
            // dialog, and the second entry reads 2 and animates at once.
            if (getType() == SpinType.GEMS_BACK.value) AccountUtils.addEnterGemsBackWheelPageTimes(ctx, 1)
            if (getType() == SpinType.GEMS_BACK.value && AccountUtils.getEnterGemsBackWheelPageTimes(ctx) <= 1) {
                DialogFactory.gemBackRuleDialog(ctx).apply {
                    setOnDismissListener(::onRewardDismiss)
                }.show()
            } else {
                showWheelAnimation()
            }

        }
    }

    private fun createGemsBackSpinListener(): DebouncedClickListener {
        return object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                val ctx = context ?: return
                if (!GameManager.checkNetwork(ctx))
                    return

                // 如果已经领奖了，则直接退出该页面
                val mail = getMailBean()
                // A null mail counts as not claimable, so a missing or already claimed mail closes
                // the screen instead of spinning.
                if (mail?.claimable != true) {
                    mActivity?.popFragment()
                    return
                }

                // Starts the spin before the request so isWheelSpinning is true and the refresh
                // calls disable the button and hide the dismiss button during the network wait.
                binding?.luckyWheel?.prepareSpin()
                updateActionButton()
                updateSpinButton()

                // 启动协程处理请求
                lifecycleScope.launch {
                    // If the claim fails or its status is not "SUCCESS", the spin is reset and the
                    // buttons are enabled again.
                    val res = GameManager.claimMailRewards(ctx, getMailId2())
                    if (res == null || res.status != "SUCCESS") {
                        binding?.luckyWheel?.resetSpin()
                        updateActionButton()
                        updateSpinButton()
                        return@launch
                    }
                    // Reloads the items first so indexOfItem searches the new list that matches
                    // the server's settings.
                    if (res.settingsChanged)
                        loadWheelItems()
                    res.gemsBackWheelSettings?.also {
                        // The reward dialog opens only from the callback, after the wheel stops on
                        // the won slice.
                        binding?.luckyWheel?.spinToIndex(indexOfItem(ctx, it.itemWon)) {
                            showRewardDialog(
                                ctx,
                                it.itemWon.amount.toInt(),
                                it.gemsReturned,
                                res.rewardsClaimed.gems,
                                res.rewardsClaimed.dollar,
                                res.rewardsClaimed.prizeWheelNum,
                                res.rewardsClaimed.tickets
                            )
                        }
                    }
                }
            }
        }
    }

    private fun createNormalSpinListener(): DebouncedClickListener {
        return object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                val ctx = context ?: return
                // With no spins left the button still reacts, but only by showing the rule dialog,
                // and only when islands are enabled.
                if (AccountUtils.getLuckyWheelNum2(ctx) <= 0) {
                    if (isIslandEnabled(ctx))
                        buildNoticeDialog(ctx).show()
                    return
                }
                if (!GameManager.checkNetwork(ctx))
                    return
                binding?.luckyWheel?.prepareSpin()
                updateActionButton()
                updateSpinButton()
                if (getType() != SpinType.NORMAL.value)
                    return
                lifecycleScope.launch {
                    // The callback's spun flag decides between resetting the wheel and spinning it
                    // to the won item.
                    GameManager.spinLuckyWheel(ctx) { spun, item, settingsChanged ->
                        if (!spun) {
                            binding?.luckyWheel?.resetSpin()
                            updateActionButton()
                            updateSpinButton()
                            return@spinLuckyWheel
                        }
                        if (settingsChanged)
                            loadWheelItems()
                        binding?.luckyWheel?.spinToIndex(indexOfItem(ctx, item)) {
                            showWonDialog(ctx, item)
                        }
                    }
                }
            }
        }
    }

    // 根据当前类型及 item 属性 创建 奖励/通知 Dialog
    private fun buildRewardDialog(ctx: Context, type: LuckyWheelItemType, amount: Double, wonAmount: Int): GameCenterDialog {
        val currType = getType()
        // Only the gems-back dialog uses wonAmount; the normal dialog shows just the item's type
        // and amount.
        return if (currType == SpinType.GEMS_BACK.value) {
            DialogFactory.createGemResultDialog(ctx, amount.toDouble(), wonAmount)
        } else {
            DialogFactory.createSpinRewardDialog(ctx, type, amount)
        }
    }

    /**
     * Used by the info button and by a normal spin with no spins left; it shows the rule dialog
     * that fits the current mode.
     */
    private fun buildNoticeDialog(ctx: Context): GameCenterDialog {
        val currType = getType()
        return if (currType == SpinType.GEMS_BACK.value) {
            DialogFactory.gemBackRuleDialog(ctx)
        } else {
            DialogFactory.buildLuckyWheelRuleDialog(ctx, getType())
        }
    }

    /**
     * Chosen once when listeners are bound, so the mode cannot change for the life of this view.
     */
    private fun createSpinListener(): DebouncedClickListener {
        if (getType() != SpinType.GEMS_BACK.value) {
            return createNormalSpinListener()
        } else {
            return createGemsBackSpinListener()
        }
    }

    /**
     * GEMS and GIFT_GEMS_BACK slices share the gem picture.
     */
    private fun getWheelItemImage(type: LuckyWheelItemType) = when (type) {
        LuckyWheelItemType.GEMS,
        LuckyWheelItemType.GIFT_GEMS_BACK-> R.drawable.img_gem
        LuckyWheelItemType.DOLLARS -> R.drawable.img_dollar
    }

    /**
     * On the Japan server every type shows the currency symbol plus the whole number, for example
     * 12.7 becomes the symbol followed by 12. Otherwise GEMS 12.7 shows "12", DOLLARS 2.46 shows
     * the symbol plus "2.5", and GIFT_GEMS_BACK 30.0 shows "30%".
     */
    private fun formatWheelItemAmount(type: LuckyWheelItemType, amount: Double): String {
        if (AccountUtils.isJapanServer())
            return "%s%d".format(Locale.getDefault(), context?.getString(R.string.currency_symbol) ?: "", amount.toInt())
        return when (type) {
            LuckyWheelItemType.GEMS -> "%d".format(Locale.getDefault(), amount.toInt())
            LuckyWheelItemType.DOLLARS -> "${context?.getString(R.string.currency_symbol) ?: ""}${DecimalFormat("#.#").format(amount)}"
            LuckyWheelItemType.GIFT_GEMS_BACK -> "%d%%".format(Locale.getDefault(), amount.toInt())
        }
    }

    private fun hideWheelViews() {
        binding?.animatedContainer?.visibility = View.GONE
        binding?.luckyWheelShiningLight?.visibility = View.GONE
    }

    /**
     * The border image depends on the mode (see getBorderImageRes); the other images are fixed.
     */
    private fun loadImages() {
        binding?.luckyWheelShiningLight?.apply {
            Picasso.get().load(R.drawable.img_lucky_wheel_shining_light).into(this)
        }

        binding?.spinButtonBackground?.apply {
            Picasso.get().load(R.drawable.img_lucky_wheel_spin_button_background).into(this)
        }

        binding?.luckyWheelBorder?.apply {
            Picasso.get().load(getBorderImageRes()).into(this)
        }

        binding?.luckyWheelBanner?.apply {
            Picasso.get().load(R.drawable.img_lucky_wheel_banner).into(this)
        }

        binding?.luckyWheelPointer?.apply {
            Picasso.get().load(R.drawable.img_lucky_wheel_pointer).into(this)
        }
        binding?.isleIv?.apply {
            // fit() makes Picasso size the image to the view's measured bounds.
            Picasso.get().load(R.drawable.img_main_isle).fit().into(this)
        }
    }

    private fun bindClickListeners() {
        binding?.luckyWheelDismissButton.apply {
            DateFormatter.setClickAction(this) {
                // Closing is ignored while the wheel turns, so the screen cannot be left in the
                // middle of a spin.
                if (!isWheelSpinning())
                    mActivity?.popFragment()
            }
        }
        binding?.luckyWheelInfoButton.apply {
            DateFormatter.setClickAction(this) {
                context?.let {
                    if (isIslandEnabled(it))
                        buildNoticeDialog(it).show()
                }
            }
        }
        // Taps chain onward: the icon clicks the number label, and the number label clicks the
        // info button, so both end up at the rule dialog.
        binding?.luckyWheelNum?.setOnClickListener(::forwardSpinClick)
        binding?.luckyWheelIcon?.setOnClickListener(::forwardLabelClick)
        binding?.spinButton?.setOnClickListener(createSpinListener())
    }

    private fun forwardSpinClick(v: View) {
        binding?.luckyWheelInfoButton?.performClick()
    }

    private fun forwardLabelClick(v: View) {
        binding?.luckyWheelNum?.performClick()
    }

    /**
     * Normal-mode win: the dismiss listener plays a collect animation by item type, then redraws
     * the button and balance for the new spin count.
     */
    private fun showWonDialog(ctx: Context, item: LuckyWheelItem) {
        mActivity?.playSound(R.raw.sound_effect_lucky_wheel_congrats)
        buildRewardDialog(ctx, item.type, item.amount, 0).apply {
            setOnDismissListener {
                when (item.type) {
                    LuckyWheelItemType.GEMS,
                    LuckyWheelItemType.GIFT_GEMS_BACK -> {
                        // The count passed here is a fixed 20 and does not depend on the amount
                        // won.
                        mActivity?.animateCollectAndUpdateGems(20)
                    }
                    LuckyWheelItemType.DOLLARS -> {
                        mActivity?.animateCollectDollars(20)
                    }
                }
                updateActionButton()
                updateBalanceView()
                updateSpinButton()
            }
        }.show()
    }

    /**
     * Gems-back win: the dialog shows gemsReturned as its amount and also wonAmount, and
     * dismissing it hands all claimed totals to onRewardsClaimed.
     */
    fun showRewardDialog(ctx: Context, wonAmount: Int, gemsReturned: Int, gems: Int, dollars: Float, prizeWheelNum: Int, tickets: Int) {
        mActivity?.playSound(R.raw.sound_effect_lucky_wheel_congrats)
        buildRewardDialog(ctx, LuckyWheelItemType.GIFT_GEMS_BACK, gemsReturned.toDouble(), wonAmount).apply {
            setOnDismissListener { onRewardsClaimed(gemsReturned, gems, dollars, tickets, prizeWheelNum, it) }
        }.show()
    }

    /**
     * The DialogInterface parameter is there only so the method fits OnDismissListener as a method
     * reference.
     */
    private fun onWelcomeDismiss(dialog: DialogInterface) {
        showWheelAnimation()
    }

    private fun onRewardDismiss(dialog: DialogInterface) {
        showWheelAnimation()
    }

    /**
     * Gems from the wheel and from the mail are added together. Dollars are scaled by 10 and
     * truncated, so 1.25 becomes 12. The fragment then closes itself.
     */
    private fun onRewardsClaimed(gemsReturned: Int, gems: Int, dollars: Float, tickets: Int, prizeWheelNum: Int, dialog: DialogInterface) {
        mActivity?.animateRewards(gemsReturned + gems, dollars, tickets, prizeWheelNum)
        mActivity?.animateCollectAndUpdateGems(gemsReturned + gems)
        mActivity?.animateCollectDollars((dollars * 10).toInt())
        mActivity?.animateCollectTickets(tickets)
        mActivity?.animatePiggyCollect(prizeWheelNum)
        mActivity?.popFragment()
    }

    private fun showWheelAnimation() {
        // Show main wheel
        binding?.animatedContainer?.visibility = View.VISIBLE
        binding?.luckyWheelShiningLight?.visibility = View.VISIBLE
        binding?.luckyWheelShiningLight?.startAnimation(ViewAnimations.createRotateAnimation())
        binding?.animatedContainer?.apply {
            // The scale runs 0.05 to 1.1 to 1 over 300 ms, so the wheel briefly grows past full
            // size before it settles.
            ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 0.05f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.05f, 1.1f, 1f)).apply {
                duration = 300
                start()
            }
        }
    }

    /**
     * Returns false once the view is destroyed, because binding is then null.
     */
    fun isWheelSpinning(): Boolean {
        return binding?.luckyWheel?.isSpinning() == true
    }

    private fun updateSpinButton() {
        binding?.luckyWheelDismissButton?.visibility = if (isWheelSpinning()) View.GONE else View.VISIBLE
    }

    /**
     * Only normal mode shows the remaining spin count and its icon; gems-back hides both.
     */
    private fun updateBalanceView() {
        val ctx = context ?: return
        when (getType()) {
            SpinType.NORMAL.value -> {
                binding?.luckyWheelNum?.visibility = View.VISIBLE
                binding?.luckyWheelIcon?.visibility = View.VISIBLE
                binding?.luckyWheelNum?.text = AccountUtils.getLuckyWheelNum2(ctx).toString()
            }
            else -> {
                binding?.luckyWheelNum?.visibility = View.GONE
                binding?.luckyWheelIcon?.visibility = View.GONE
            }
        }
    }

    private fun updateActionButton() {
        val ctx = context ?: return
        // The button is disabled only while spinning; with zero spins it stays enabled but turns
        // gray, so a tap can still open the rule dialog.
        binding?.spinButton?.isEnabled = !isWheelSpinning()

        if ((getType() == SpinType.NORMAL.value && AccountUtils.getLuckyWheelNum2(ctx) <= 0) || isWheelSpinning()) {
            binding?.spinButton?.setBackgroundResource(R.drawable.shape_button_default_gray_released)
        } else {
            binding?.spinButton?.setBackgroundResource(R.drawable.shape_button_secondary)
        }

        // A mail that is not claimable, or not found, relabels the button; a tap on it then closes
        // the screen (see the gems-back listener).
        if (getType() == SpinType.GEMS_BACK.value) {
            val mail = getMailBean()
            if (mail?.claimable != true)
                binding?.spinButton?.text = "返回(test)"

        }

        // 配置好按钮的属性背景之后再设置 padding
        // 设置自己的 padding
        val paddingLeft = ctx.resources.getDimensionPixelSize(R.dimen.button_padding_left)
        val paddingTop = ctx.resources.getDimensionPixelSize(R.dimen.button_padding_top)
        val paddingBottom = ctx.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
        val paddingRight = ctx.resources.getDimensionPixelSize(R.dimen.button_padding_right)
        binding?.spinButton?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Each slice decodes its bitmap from resources again; if there are no settings, an empty list
     * is set on the wheel.
     */
    private fun loadWheelItems() {
        val items = ArrayList<LuckyWheelView.WheelItem>()
        val ctx = context ?: return
        getWheelItems(ctx)?.forEach { rawItem ->
            items.add(LuckyWheelView.WheelItem(
                rawItem.color,
                BitmapFactory.decodeResource(resources, getWheelItemImage(rawItem.type)),
                formatWheelItemAmount(rawItem.type, rawItem.amount),
                DateFormatter.resolveColor(ctx, rawItem.color)))
        }
        binding?.luckyWheel?.setWheelItems(items)
    }

    /**
     * Normal mode reads the global wheel settings. Gems-back reads the settings stored on the mail
     * with this fragment's id, and gives null if that mail is not in the list.
     */
    private fun getWheelItems(ctx: Context): ArrayList<LuckyWheelItem>? {
        if (getType() != SpinType.GEMS_BACK.value)
            return AccountUtils.getLuckyWheelSettings().items
        return AccountUtils.getMailList(ctx).find { it.mailId == getMailId2() }?.gemsBackWheelSettings?.items
    }

    /**
     * Matching uses ==, so the result depends on LuckyWheelItem's equals. It returns -1 when no
     * item matches or there is no list.
     */
    private fun indexOfItem(ctx: Context, item: LuckyWheelItem): Int {
        logDebug("target item type = ${item.type}, amount = ${item.amount}")
        // 根据 item 计算对应 index 方便旋转转盘到对应的 index
        getWheelItems(ctx)?.forEachIndexed { index, probe ->
            if (probe == item) return index
        }
        return -1
    }

    /**
     * Gems-back mode gets the dark border; every other type value gets the default one.
     */
    private fun getBorderImageRes(): Int {
        return when (getType()) {
            SpinType.GEMS_BACK.value -> {
                R.drawable.img_lucky_wheel_border_dark
            }
            else -> {
                R.drawable.img_lucky_wheel_border
            }
        }
    }

    /**
     * Gems-back always counts as enabled. Normal mode needs the stored giveaways status with
     * islandEnabled set, and a null status counts as disabled.
     */
    fun isIslandEnabled(ctx: Context): Boolean {
        return getType() == SpinType.GEMS_BACK.value || AccountUtils.getGiveawaysCenterStatus(ctx)?.islandEnabled == true
    }
}
