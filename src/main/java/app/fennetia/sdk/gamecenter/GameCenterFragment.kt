/*
 * Shows a game list screen: it inflates its layout, attaches the host activity's shared gameCenter
 * adapter to a RecyclerView, and lets three tabs narrow the list through the adapter's filter. The
 * chosen tab index is kept in selectedFilter and applied again after setup and on every resume, so
 * the highlighted tab and the list contents match. Once the view is ready it may show a promotion
 * dialog, which is allowed only after a chain of account and package checks.
 */
package app.fennetia.sdk.gamecenter

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.ViewUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.logDebug
import app.member.center.jp.R
import com.squareup.picasso.Picasso

class GameCenterFragment : Fragment() {

    /**
     * Index of the active tab (0, 1 or 2). It starts at 0, the all-games tab, and is kept on the
     * fragment instance, so a recreated view or a resume restores the same tab.
     */
    private var selectedFilter = 0

    // 返回是否需要顯示升級任務彈窗
    private fun shouldShowPromoteMission(): Boolean {
        // Without an attached context none of the checks can run, so the dialog is suppressed. The
        // checks run in order, and the first one that fails returns false with its own log line;
        // all six must pass to return true.
        val context = context ?: return false

        // 首次掛件教學結束後才能彈升級任務彈窗。
        if (!AccountUtils.hasFinishedBuildingTutorial(context)) {
            Log.d("GameCenterFragment", "Don't show PromoteMissionDialog because BuildingTutorial is not finished.")
            return false
        }

        // 在升級任務顯示次數 > 0 的話，就不要再顯示。
        if (AccountUtils.getPromoteGameMissionMultiplierTimes(context) > 0) {
            Log.d("GameCenterFragment", "Don't show PromoteMissionDialog because show times > 0")
            return false
        }

        // JP server 的話，升級任務永遠不顯示。
        if (AccountUtils.isReviewMode(context)) {
            Log.d("GameCenterFragment", "Don't show PromoteMissionDialog because is in jp server.")
            return false
        }

        // HouseTycoon 已安裝的話，升級任務直接結束。
        if (GameManager.isPackageInstalled(context, "spin.coin.game")) {
            Log.d("GameCenterFragment", "Don't show PromoteMissionDialog because HouseTycoon already installed")
            return false
        }

        // HouseTycoon 不在推廣中的話，升級任務也不顯示。
        if (!AccountUtils.hasMultiplePackageLaunches(context, "spin.coin.game")) {
            Log.d("GameCenterFragment", "Don't show PromoteMissionDialog because HouseTycoon is not in promotion.")
            return false
        }

        // HouseTycoon 不在遊戲列表裡面的話，升級任務直接結束。
        if (AccountUtils.getGameByPackageName(context, "spin.coin.game") == null) {
            Log.d("GameCenterFragment", "Don't show PromoteMissionDialog because HouseTycoon is not in the game list.")
            return false
        }

        return true
    }

    // 顯示升級任務對話框。
    private fun showPromoteMissionDialog() {
        val mActivity = getMActivity() ?: return
        if (!shouldShowPromoteMission()) {
            return
        }

        AnalyticsEvents.trackPromoteGameMissionMultipleShow(mActivity)
        Log.d("GameCenterFragment", "Show PromoteGameMissionDialog")
        // The counter is raised before the dialog is built. A later call, such as another
        // refreshPromoteDialog, then reads a count of 1, fails the "> 0" check in
        // shouldShowPromoteMission and shows nothing.
        AccountUtils.addShowPromoteGameMissionMultiplierTimes(mActivity, 1)
        DialogFactory.createGameCenterDialog(
            mActivity,
            "spin.coin.game",
            mActivity.gameCenter
        ).show()
    }

    //取得當前的MainActivity
    private fun getMActivity(): MainActivity? {
        // A plain cast to a nullable type: it yields null while the fragment is detached, but a
        // host that is not a MainActivity throws ClassCastException.
        return activity as MainActivity?
    }

    private fun finish() {
        getMActivity()?.popFragment()
    }

    //取得遊戲配置器
    private fun getGameAdapter(): GameInfoAdapter? {
        // Returns null before the view exists, after onDestroyView has cleared the adapter, or
        // when the adapter is not a GameInfoAdapter. Callers use ?. and skip their work in those
        // cases.
        val recyclerView: RecyclerView = view?.findViewById(R.id.recycler_view_game_list) ?: return null
        return recyclerView.adapter as? GameInfoAdapter
    }

    // 追加點擊事件
    private fun setupClickListeners() {
        // Uses requireView, so this must run only after onCreateView has returned a view.
        ViewUtils.setOnClickAction(requireView().findViewById<ImageView>(R.id.image_view_back), ::finish)

        ViewUtils.setOnClickAction(requireView().findViewById<TextView>(R.id.text_view_filter_all)) {
            applyFilter(0)
        }

        ViewUtils.setOnClickAction(requireView().findViewById<TextView>(R.id.text_view_filter_second)) {
            applyFilter(1)
        }

        ViewUtils.setOnClickAction(requireView().findViewById<TextView>(R.id.text_view_filter_third)) {
            applyFilter(2)
        }
    }

    // 加載島嶼背景圖
    private fun loadIsleImage() {
        // RGB_565 drops alpha and uses half the memory per pixel of ARGB_8888, and fit() waits for
        // the ImageView to be measured before scaling the image to it.
        val iv = view?.findViewById<ImageView>(R.id.image_view_isle) ?: return
        Picasso
            .get()
            .load(R.drawable.img_main_isle)
            .config(Bitmap.Config.RGB_565)
            .fit()
            .into(iv)
    }

    // 設置遊戲列表的RecyclerView
    private fun setupRecyclerView() {
        val mActivity : MainActivity = getMActivity() ?: return
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view_game_list) ?: return
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        // The adapter belongs to the host activity and outlives this view, which is why
        // onDestroyView detaches it again.
        recyclerView.adapter = mActivity.gameCenter
        mActivity.refreshGameCenter()
        // getDimensionPixelSize already returns whole pixels. For example, 8dp on a screen with
        // density 2.0 gives 16, which SpacingItemDecoration uses as each item's bottom offset.
        val spacingDp = recyclerView.resources.getDimensionPixelSize(R.dimen.spacing_list_item_default)
        recyclerView.addItemDecoration(SpacingItemDecoration(spacingDp))
    }

    // 根據頁籤設置過濾器
    private fun applyFilter(mode: Int) {
        // Each branch stores the index and sends its constraint to the adapter's filter. It then
        // gives the chosen tab the selected background and the text_primary colour, and gives the
        // other two the unselected background and white text. Any mode other than 0, 1 or 2
        // changes nothing.
        when (mode) {
            0 -> {
                selectedFilter = 0
                // The all-games tab passes a null constraint; the other two tabs pass the fixed
                // strings "2\n3" and "1".
                getGameAdapter()?.filter?.filter(null)
                requireView().findViewById<TextView>(R.id.text_view_filter_all).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_selected)
                requireView().findViewById<TextView>(R.id.text_view_filter_second).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.text_view_filter_third).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.text_view_filter_all).setTextColor(ResourcesCompat.getColor(resources, R.color.text_primary, null))
                requireView().findViewById<TextView>(R.id.text_view_filter_second).setTextColor(ResourcesCompat.getColor(resources, R.color.color_game_center_white, null))
                requireView().findViewById<TextView>(R.id.text_view_filter_third).setTextColor(ResourcesCompat.getColor(resources, R.color.color_game_center_white, null))
            }
            1 -> {
                selectedFilter = 1
                getGameAdapter()?.filter?.filter("2\n3")
                requireView().findViewById<TextView>(R.id.text_view_filter_all).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.text_view_filter_second).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_selected)
                requireView().findViewById<TextView>(R.id.text_view_filter_third).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.text_view_filter_all).setTextColor(ResourcesCompat.getColor(resources, R.color.color_game_center_white, null))
                requireView().findViewById<TextView>(R.id.text_view_filter_second).setTextColor(ResourcesCompat.getColor(resources, R.color.text_primary, null))
                requireView().findViewById<TextView>(R.id.text_view_filter_third).setTextColor(ResourcesCompat.getColor(resources, R.color.color_game_center_white, null))
            }
            2 -> {
                selectedFilter = 2
                getGameAdapter()?.filter?.filter("1")
                requireView().findViewById<TextView>(R.id.text_view_filter_all).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.text_view_filter_second).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.text_view_filter_third).background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_selected)
                requireView().findViewById<TextView>(R.id.text_view_filter_all).setTextColor(ResourcesCompat.getColor(resources, R.color.color_game_center_white, null))
                requireView().findViewById<TextView>(R.id.text_view_filter_second).setTextColor(ResourcesCompat.getColor(resources, R.color.color_game_center_white, null))
                requireView().findViewById<TextView>(R.id.text_view_filter_third).setTextColor(ResourcesCompat.getColor(resources, R.color.text_primary, null))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("GameCenterFragment", "on create view")
        return inflater.inflate(R.layout.fennetia_fragment_game_center, container, false)
    }

    /**
     * setupRecyclerView must attach the adapter before applyFilter runs; otherwise getGameAdapter
     * returns null and the filter call is skipped while the tab colours still change. The dialog
     * check runs last, once the list is in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadIsleImage()
        setupClickListeners()
        setupRecyclerView()
        applyFilter(selectedFilter)

        // 顯示升級任務彈窗。
        showPromoteMissionDialog()
    }

    override fun onDestroyView() {
        logDebug("onDestroyView")
        // Setting the adapter to null unregisters this RecyclerView from the activity-owned
        // adapter before the view is torn down.
        view?.findViewById<RecyclerView>(R.id.recycler_view_game_list)?.adapter = null
        super.onDestroyView()
    }

    //離開頁面時，暫停遊戲列表的Adapter
    override fun onPause() {
        super.onPause()
        getGameAdapter()?.pauseAll()
    }

    //進入頁面時，恢復遊戲列表的Adapter並重新套用過濾器
    override fun onResume() {
        super.onResume()
        getGameAdapter()?.resumeAll()
        // Applying the stored tab again after resume re-runs the filter, so the list matches the
        // highlighted tab.
        applyFilter(selectedFilter)
    }

    fun refreshPromoteDialog() {
        // Guards calls that arrive after the fragment has been removed, when its context and
        // activity are gone.
        if (!isAdded) {
            return
        }
        showPromoteMissionDialog()
    }

    fun refreshGameList() {
        if (!isAdded) {
            return
        }
        // Rebinds all rows, and does nothing when the view or the adapter is missing.
        getGameAdapter()?.notifyDataSetChanged()
    }

    companion object
}
