/*
 * Shows one onboarding page, an image and a text resource, in one of two view-binding layouts.
 * newInstance packs the two resource IDs and the layout's int value into the fragment's arguments
 * bundle. The private getters read them back, and onCreateView picks the layout by that value,
 * fills its text and image views, and returns the root.
 */
package app.fennetia.sdk.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.fennetia.sdk.loadImageResource
import app.ui.binding.FragmentOnboardingItemBinding
import app.ui.binding.FragmentOnboardingItemType2Binding

class ImageTextFragment : Fragment() {
    companion object Factory {
        fun newInstance(
            @DrawableRes imageRes: Int,
            @StringRes textRes: Int,
            layoutType: LayoutType
        ): ImageTextFragment {
            return ImageTextFragment().apply {
                arguments = bundleOf(
                    "image" to imageRes,
                    "text" to textRes,
                    "type" to layoutType.value
                )
            }
        }
    }

    /**
     * Only the int value goes into the arguments. onCreateView compares against it, so a stored 1
     * selects IMITATE_IOS and any other number selects the original layout.
     */
    enum class LayoutType(val value: Int) {
        ORIGINAL(0),
        IMITATE_IOS(1)
    }

    /**
     * Each access reads the arguments set by newInstance. With no arguments at all, the ID is 0.
     */
    private val imageRes: Int
        get() = arguments?.getInt("image") ?: 0

    private val textRes: Int
        get() = arguments?.getInt("text") ?: 0

    private val layoutType: Int
        get() = arguments?.getInt("type") ?: LayoutType.ORIGINAL.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only IMITATE_IOS.value (1) selects the type-2 binding. Any other number, including the
        // ORIGINAL default used when arguments are absent, falls to the else branch, which does
        // the same text and image setup on the other binding class.
        val binding: ViewBinding = when (layoutType) {
            LayoutType.IMITATE_IOS.value -> {
                FragmentOnboardingItemType2Binding.inflate(inflater, container, false).also {
                    it.text.setText(textRes)
                    it.image.loadImageResource(imageRes)
                }
            }

            else -> {
                FragmentOnboardingItemBinding.inflate(inflater, container, false).also {
                    it.text.setText(textRes)
                    it.image.loadImageResource(imageRes)
                }
            }
        }
        return binding.root
    }
}
