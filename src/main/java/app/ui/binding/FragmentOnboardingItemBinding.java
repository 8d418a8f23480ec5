/*
 * Binds the fragment_onboarding_item layout, whose root is a ScrollView holding an image and a
 * text view. Inflate creates the tree, and bind looks up ui_image and then ui_text. Bind throws a
 * NullPointerException naming whichever of the two is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class FragmentOnboardingItemBinding implements ViewBinding {
  /**
   * The root is typed as ScrollView, so getRoot returns it without a cast. Bind requires the view
   * it is given to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private FragmentOnboardingItemBinding(@NonNull ScrollView rootView, @NonNull ImageView image,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps root as the layout's own ScrollView rather than parent. Attaching below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboarding_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingItemBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    missingId: {
      // If ui_image is missing, the block is left here and ui_text is never checked.
      id = R.id.ui_image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ui_text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The ScrollView cast runs only after both child views were found.
      return new FragmentOnboardingItemBinding((ScrollView) rootView, image, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
