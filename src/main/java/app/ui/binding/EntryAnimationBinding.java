/*
 * Gives typed access to the one animation view inside the entry animation layout. inflate builds
 * the tree and passes the root to bind. bind requires the view with id animationIv and throws,
 * naming that id, when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

import com.yuyashuai.frameanimation.FrameAnimationView;

/**
 * A view binding class for the layout {@code R.layout.entry_animation}.
 */
public final class EntryAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameAnimationView animation;

  private EntryAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameAnimationView animation) {
    this.rootView = rootView;
    this.animation = animation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike the inflate methods in the other bindings here, parent is declared non-null, and there
   * is no overload that leaves it out.
   */
  @NonNull
  public static EntryAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // False returns the inflated root rather than the parent, so bind casts the right view;
    // addView attaches it only when asked.
    View root = inflater.inflate(R.layout.entry_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntryAnimationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.animationIv;
      FrameAnimationView animation = rootView.findViewById(id);
      if (animation == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout and animationIv must be a FrameAnimationView, or a
      // ClassCastException is thrown.
      return new EntryAnimationBinding((ConstraintLayout) rootView, animation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
