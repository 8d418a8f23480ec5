/*
 * Maps the names the screens use for views to the layout ids those views carry. Most names resolve
 * to the R.id of the same name. The rest are aliases, and several aliases share one id, so two
 * names can reach the same view. Every entry is a compile-time constant, so callers get the
 * integer inlined and must be rebuilt to see a changed id.
 */
package app.res

import app.member.center.jp.R

/**
 * View ids the code looks up under these names. Each is the R.id of the same name, except
 * where one view is also reached under an R name (noted).
 */
object AppResourceIds {
    /**
     * Address, city, email, name, phone, region and zip each have an Edit, a Layout and a
     * RequiredMark id, one triple per form field; nameEditText below is not part of the name
     * triple.
     */
    const val addressEdit = R.id.addressEdit
    const val addressLayout = R.id.addressLayout
    const val addressRequiredMark = R.id.addressRequiredMark
    /**
     * Same id as uiNumberET below, so amountEditText and uiNumberET find the same view.
     */
    const val amountEditText = R.id.uiNumberET
    /**
     * R.id.uiGems is shared with nameEditText, so both names resolve to one view in any layout.
     */
    const val amountInput = R.id.uiGems
    /**
     * Shares R.id.uiSeekBar with uiProgressSB.
     */
    const val amountSeekBar = R.id.uiSeekBar
    const val back_button_center = R.id.back_button_center
    // fennetia_fragment_mission's background, bound as uiMissionBackground
    const val background_image = R.id.uiMissionBackground
    const val bannerImage = R.id.bannerImage
    const val bannerText = R.id.bannerText
    const val button = R.id.button
    const val cancelButton = R.id.cancelButton
    /**
     * cancelButton and cancelTv are separate ids, and neither is uiCancelIV.
     */
    const val cancelTv = R.id.cancelTv
    const val cashOutDate = R.id.cashOutDate
    const val cashOutIcon = R.id.cashOutIcon
    const val cashOutStatus = R.id.cashOutStatus
    const val cashOutTitle = R.id.cashOutTitle
    const val cityEdit = R.id.cityEdit
    const val cityLayout = R.id.cityLayout
    const val cityRequiredMark = R.id.cityRequiredMark
    const val closeButton = R.id.closeButton
    const val closeIcon = R.id.closeIcon
    /**
     * Same id that ViewIds.uiInputText uses, so the code entry field and that constant point at
     * one view.
     */
    const val codeEditText = R.id.uiInputText
    const val collectAllLayout = R.id.collectAllLayout
    const val confirmBtn = R.id.confirmBtn
    const val confirmNote = R.id.confirmNote
    const val contentLayout = R.id.contentLayout
    const val contentRl = R.id.contentRl
    const val contentText = R.id.contentText
    const val deleteAllButton = R.id.deleteAllButton
    const val dialogWebView = R.id.dialogWebView
    const val editText = R.id.editText
    const val emailEdit = R.id.emailEdit
    const val emailLayout = R.id.emailLayout
    const val emailRequiredMark = R.id.emailRequiredMark
    const val emailTitle = R.id.emailTitle
    const val emptyText = R.id.emptyText
    /**
     * The first tab pairs the quiz layout with tab A and the second pairs the puzzle layout with
     * tab B; swapping these constants swaps which content goes with which tab.
     */
    const val firstTabContent = R.id.uiLotteryInfoQuizLayout
    const val firstTabTitle = R.id.uiLotteryInfoTabA
    // the FrameAnimationView of entry_animation (bound as animationIv)
    const val frameAnimationView = R.id.animationIv
    const val friendActionButton = R.id.friendActionButton
    const val friendAvatar = R.id.friendAvatar
    const val friendElapsedTime = R.id.friendElapsedTime
    const val friendNickname = R.id.friendNickname
    const val giftIv = R.id.giftIv
    const val hint_text = R.id.hint_text
    /**
     * A third list id besides recycler_view and recyclerView; each of the three is a separate
     * R.id.
     */
    const val history_recycler_view = R.id.history_recycler_view
    const val iconImage = R.id.iconImage
    const val image = R.id.image
    const val loadingPb = R.id.loadingPb
    /**
     * loadingPb, loadingProgress and progressBar are three separate ids.
     */
    const val loadingProgress = R.id.loadingProgress
    const val mailRecyclerView = R.id.mailRecyclerView
    const val memberCenterNote = R.id.memberCenterNote
    const val memberCenterSubNote = R.id.memberCenterSubNote
    const val messageTv = R.id.messageTv
    const val musicCheckBox = R.id.musicCheckBox
    const val musicVolumeSeekBar = R.id.musicVolumeSeekBar
    const val nameEdit = R.id.nameEdit
    /**
     * Resolves to R.id.uiGems, not to an id named after a name field; see amountInput.
     */
    const val nameEditText = R.id.uiGems
    const val nameLayout = R.id.nameLayout
    const val nameRequiredMark = R.id.nameRequiredMark
    const val nameTitle = R.id.nameTitle
    const val nextButton = R.id.nextButton
    const val noRecordsText = R.id.noRecordsText
    const val optionalLayout = R.id.optionalLayout
    const val phoneEdit = R.id.phoneEdit
    const val phoneLayout = R.id.phoneLayout
    const val phoneRequiredMark = R.id.phoneRequiredMark
    const val phoneTitle = R.id.phoneTitle
    const val progressBar = R.id.progressBar
    const val questionAnswerEdit = R.id.questionAnswerEdit
    const val questionFormArea = R.id.questionFormArea
    const val questionText = R.id.questionText
    // fennetia_fragment_mission's list, bound as uiMissionRecyclerView
    const val recycler_view = R.id.uiMissionRecyclerView
    /**
     * R.id.uiRecyclerView is the id FragmentReviewListBinding looks up. It is distinct from
     * recycler_view above, which maps to the mission list.
     */
    const val recyclerView = R.id.uiRecyclerView
    const val regionEdit = R.id.regionEdit
    const val regionLayout = R.id.regionLayout
    const val regionRequiredMark = R.id.regionRequiredMark
    const val replyLayout = R.id.replyLayout
    const val replyText = R.id.replyText
    const val secondaryImage = R.id.secondaryImage
    const val secondTabContent = R.id.uiLotteryInfoPuzzleLayout
    const val secondTabTitle = R.id.uiLotteryInfoTabB
    const val soundEffectCheckBox = R.id.soundEffectCheckBox
    const val soundEffectVolumeSeekBar = R.id.soundEffectVolumeSeekBar
    const val statusBarFirst = R.id.statusBarFirst
    const val statusBarSecond = R.id.statusBarSecond
    const val statusCircleFirst = R.id.statusCircleFirst
    const val statusCircleSecond = R.id.statusCircleSecond
    const val statusCircleThird = R.id.statusCircleThird
    const val statusLayout = R.id.statusLayout
    const val stepCounter = R.id.stepCounter
    const val stepTitle = R.id.stepTitle
    /**
     * swipe_refresh_layout and swipeRefresh are two separate ids, not aliases of one view.
     */
    const val swipe_refresh_layout = R.id.swipe_refresh_layout
    const val swipeRefresh = R.id.swipeRefresh
    const val tertiaryButton = R.id.tertiaryButton
    const val titleImage = R.id.titleImage
    const val titleText = R.id.titleText
    const val titleTv = R.id.titleTv
    const val uiCancelIV = R.id.uiCancelIV
    const val uiCheckBtn = R.id.uiCheckBtn
    const val uiContentTV = R.id.uiContentTV
    // entry_animation's FrameAnimationView, bound as animationIv
    const val uiEntryAnimationView = R.id.animationIv
    /**
     * Distinct from uiGems; the two names differ only by suffix, so they are easy to confuse.
     */
    const val uiGemsOrTicketIV = R.id.uiGemsOrTicketIV
    const val uiNumberET = R.id.uiNumberET
    const val uiProductIconIV = R.id.uiProductIconIV
    const val uiProductNameTV = R.id.uiProductNameTV
    /**
     * Same id as amountSeekBar.
     */
    const val uiProgressSB = R.id.uiSeekBar
    const val unreadBadge = R.id.unreadBadge
    const val userInfoLayout = R.id.userInfoLayout
    const val valueEditText = R.id.valueEditText
    const val winEndTime = R.id.winEndTime
    const val winLuckyUsers = R.id.winLuckyUsers
    const val winName = R.id.winName
    const val winnerIdText = R.id.winnerIdText
    const val winnerNicknameText = R.id.winnerNicknameText
    const val winPicture = R.id.winPicture
    const val zipEdit = R.id.zipEdit
    const val zipLayout = R.id.zipLayout
    const val zipRequiredMark = R.id.zipRequiredMark
}
