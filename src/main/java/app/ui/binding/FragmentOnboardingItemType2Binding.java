/*
 * Has the same structure as the first onboarding item binding but inflates
 * fragment_onboarding_item_type_2. Both bindings read ui_image and ui_text and cast the root to
 * ScrollView. Either bind therefore accepts a tree from either layout, as long as those conditions
 * hold.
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

public final class FragmentOnboardingItemType2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private FragmentOnboardingItemType2Binding(@NonNull ScrollView rootView,
      @NonNull ImageView image, @NonNull TextView text) {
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
  public static FragmentOnboardingItemType2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from the first onboarding binding. False keeps root as that
    // layout's ScrollView, and attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboarding_item_type_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingItemType2Binding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // The lookup order is ui_image and then ui_text. When both are missing, only ui_image is
    // reported.
    missingId: {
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

      // The root must be a ScrollView. The cast runs after both children were found.
      return new FragmentOnboardingItemType2Binding((ScrollView) rootView, image, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
