/*
 * Binds three views of fragment_onboarding_email, a bottom image, a disclaimer text and a message
 * text, under a ConstraintLayout root. inflate always inflates without attaching, attaches with
 * addView only when asked, and hands the root to bind. bind looks up the ids in a fixed order and
 * either returns a binding holding all three views or throws, naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

/**
 * Holds the views of fragment_onboarding_email that variant 2 restyles. OnboardingEmailFragment
 * looks up the form views itself.
 */
public final class FragmentOnboardingEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView uiBottomImage;

  @NonNull
  public final TextView uiDisclaimer;

  @NonNull
  public final TextView uiMessage;

  private FragmentOnboardingEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView uiBottomImage, @NonNull TextView uiDisclaimer,
          @NonNull TextView uiMessage) {
    this.rootView = rootView;
    this.uiBottomImage = uiBottomImage;
    this.uiDisclaimer = uiDisclaimer;
    this.uiMessage = uiMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_onboarding_email, parent, false);
    // When attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingEmailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.ui_bottom_image;
      ImageView uiBottomImage = rootView.findViewById(id);
      if (uiBottomImage == null) {
        break missingId;
      }

      id = R.id.ui_disclaimer;
      TextView uiDisclaimer = rootView.findViewById(id);
      if (uiDisclaimer == null) {
        break missingId;
      }

      id = R.id.ui_message;
      TextView uiMessage = rootView.findViewById(id);
      if (uiMessage == null) {
        break missingId;
      }

      // The root is cast without a check after the lookups, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new FragmentOnboardingEmailBinding((ConstraintLayout) rootView, uiBottomImage,
          uiDisclaimer, uiMessage);
    }
    // If ui_disclaimer is absent, id still holds R.id.ui_disclaimer, so the message ends in
    // id/ui_disclaimer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
