/*
 * Binds a list of collaboration games to rows with an icon, a name and an action button whose look
 * and click depend on the game's status. Each bind picks one of three cases: already built, ready
 * on the device, or not yet installed. Readiness is checked through GameManager at bind time.
 * setAppList swaps the whole list and rebinds every row.
 */
package app.fennetia.sdk.collaboration

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.analytics.AnalyticsEvents.EventLogger
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.view.GcButton
import app.member.center.jp.R
import app.ui.binding.MissionCollaborationAppBinding

class GamesStatusAdapter(
    private var appList: List<GamesStatusItem>
) : RecyclerView.Adapter<GamesStatusAdapter.GamesStatusViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GamesStatusViewHolder {
        return GamesStatusViewHolder(
            MissionCollaborationAppBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun onBindViewHolder(
        holder: GamesStatusViewHolder,
        position: Int
    ) {
        val item: GamesStatusItem = appList[position]
        // The icon comes from a package-to-resource map; packages missing from the map get no icon
        // loaded here.
        val iconResId = GameManager.getPackageIconMap()[item.packageName]
        iconResId?.let { holder.binding.image.loadImageResource(it) }
        holder.binding.title.text = item.appName
        with(holder.binding.button) {
            if (item.isBuilt) {
                style = GcButton.Style.DISABLED
                setText(R.string.button_list_item_mission_collaboration_hint_already_download)
                drawableRes = 0
            } else {
                // Readiness is read while binding, so a change on the device shows only after the
                // row is bound again.
                if (GameManager.isGameReady(context, item.packageName, false)) {
                    style = GcButton.Style.PRIMARY
                    setText(R.string.button_list_item_mission_collaboration_hint_build)
                    // Logs the build event before connecting; connectGame runs only when the
                    // button's context is an Activity, otherwise only the event is logged.
                    setOnClickListener(object : DebouncedClickListener() {
                        override fun onDebouncedClick(v: View) {
                             EventLogger.trackCollaborationBuild(context, item.gameId)
                            (context as? Activity)?.let {
                                GameManager.connectGame(it,item.packageName)
                            }
                        }
                    })
                    drawableRes = 0
                } else {
                    // Not ready: the button shows the Google Play icon, and its click logs a
                    // download event and then calls GameManager.launchGame for the package.
                    style = GcButton.Style.PRIMARY
                    drawableRes = R.drawable.ic_google_play
                    setText(R.string.button_list_item_mission_collaboration_hint_download)
                    setOnClickListener(object : DebouncedClickListener() {

                        override fun onDebouncedClick(v: View) {
                            EventLogger.trackCollaborationDownload(context, item.gameId)
                            GameManager.launchGame(context, item.packageName)
                        }
                    })
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    fun setAppList(appList: List<GamesStatusItem>) {
        this.appList = appList
        // The whole list may change, so every row is invalidated instead of notifying item ranges.
        notifyDataSetChanged()
    }

    class GamesStatusViewHolder(val binding: MissionCollaborationAppBinding) : RecyclerView.ViewHolder(
        binding.root
    )
}
