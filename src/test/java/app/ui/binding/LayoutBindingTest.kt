package app.ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import app.member.center.jp.R
import app.res.binding.FragmentReviewListBinding
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutBindingTest {
    // TabLayout needs an AppCompat theme, as the activity that hosts these layouts has
    private val inflater =
        LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    /** Each bind throws NullPointerException naming the first view its layout lacks. */
    @Test
    fun layoutsHoldEveryViewTheirBindingsLookUp() {
        val mail = MailFragmentBinding.inflate(inflater, null, false)
        // the five reward rows are separate includes, each bound to its own views
        assertNotSame(mail.rewardGems.rewardNum, mail.rewardDollars.rewardNum)

        val cashOut = CashOutBinding.inflate(inflater, null, false)
        assertSame(cashOut.radioGroup, cashOut.radioButton0.parent)

        OnboardingBinding.inflate(inflater, null, false)
        FragmentReviewListBinding.inflate(inflater, null, false)
        DialogPromoteEmailSubscriptionV2Binding.inflate(inflater, null, false)
    }

    @Test
    fun aDialogsOwnViewsComeBeforeTheSameIdsInItsIncludedRows() {
        val battle = BattleResultDialogBinding.inflate(inflater, null, false)
        assertNotSame(battle.firstReward.title, battle.title)
        assertNotSame(battle.secondReward.content, battle.content)
        assertNotSame(battle.firstReward.title, battle.secondReward.title)
    }
}
