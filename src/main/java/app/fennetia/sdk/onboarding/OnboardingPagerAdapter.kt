/*
 * Supplies the onboarding pager's pages from the intro type and end-page flag given at
 * construction. getItemCount and createFragment handle the same cases. With no intro and no end
 * page there is one fallback image page. With no intro but an end page there is only the email
 * page. With an intro there are three image pages, followed by the email page when showEndFragment
 * is true.
 */
package app.fennetia.sdk.onboarding

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import app.member.center.jp.R

class OnboardingPagerAdapter(
    fragment: Fragment,
    private val introType: IntroType,
    private val showEndFragment: Boolean,
) : FragmentStateAdapter(fragment) {

    enum class IntroType {
        NO_INTRO,
        TYPE_1,
        TYPE_2,
        TYPE_3,
    }

    override fun getItemCount(): Int {
        // With both off the pager still gets one page, so it is never empty.
        if (!hasIntro() && !showEndFragment) return 1

        // For example, TYPE_3 with the end page gives 3 + 1 = 4 pages, and TYPE_1 without it gives
        // 3.
        return (if (hasIntro()) 3 else 0) + (if (showEndFragment) 1 else 0)
    }

    override fun createFragment(position: Int): Fragment {
        // Must match getItemCount's single-page case, or the pager would ask for positions this
        // method does not expect.
        if (!hasIntro() && !showEndFragment) {
            return ImageTextFragment.newInstance(
                R.drawable.img_onboarding_1,
                R.string.content_onboarding_1,
                ImageTextFragment.LayoutType.ORIGINAL,
            )
        }

        // Here the count is 1, so position 0 is the email page.
        if (!hasIntro() && showEndFragment) {
            return OnboardingEmailFragment()
        }

        // The intro list is built anew on each call and only one entry is used; positions 0–2 get
        // intro pages, and position 3 falls through to the email page.
        val introFragments = createIntroFragments()

        if (position < introFragments.size) {
            return introFragments[position]
        }

        return OnboardingEmailFragment()
    }

    private fun hasIntro() = introType != IntroType.NO_INTRO

    private fun createIntroFragments(): ArrayList<ImageTextFragment> {
        // NO_INTRO gives an empty list; createFragment handles both no-intro cases before calling
        // this.
        return when (introType) {
            IntroType.NO_INTRO -> arrayListOf()
            IntroType.TYPE_1 -> {
                arrayListOf(
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_1,
                        R.string.content_onboarding_1,
                        ImageTextFragment.LayoutType.ORIGINAL,
                    ),
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_2,
                        R.string.content_onboarding_2,
                        ImageTextFragment.LayoutType.ORIGINAL,
                    ),
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_3,
                        R.string.content_onboarding_3,
                        ImageTextFragment.LayoutType.ORIGINAL,
                    ),
                )
            }

            // TYPE_2 shares its first two pages with TYPE_1 and uses a different third page.
            IntroType.TYPE_2 -> {
                arrayListOf(
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_1,
                        R.string.content_onboarding_1,
                        ImageTextFragment.LayoutType.ORIGINAL,
                    ),
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_2,
                        R.string.content_onboarding_2,
                        ImageTextFragment.LayoutType.ORIGINAL,
                    ),
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_8,
                        R.string.content_onboarding_8,
                        ImageTextFragment.LayoutType.ORIGINAL,
                    ),
                )
            }

            // TYPE_3 uses its own images and texts, all with the IMITATE_IOS layout.
            IntroType.TYPE_3 -> {
                arrayListOf(
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_5,
                        R.string.content_onboarding_5,
                        ImageTextFragment.LayoutType.IMITATE_IOS,
                    ),
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_6,
                        R.string.content_onboarding_6,
                        ImageTextFragment.LayoutType.IMITATE_IOS,
                    ),
                    ImageTextFragment.newInstance(
                        R.drawable.img_onboarding_7,
                        R.string.content_onboarding_7,
                        ImageTextFragment.LayoutType.IMITATE_IOS,
                    ),
                )
            }
        }
    }
}
