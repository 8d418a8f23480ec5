package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the mission layout that fragment_main_island includes as uiMissionLayout. No view inside
 * it is read, so only the root is kept.
 */
public final class MissionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private MissionLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionLayoutBinding bind(@NonNull View rootView) {
    return new MissionLayoutBinding((ConstraintLayout) rootView);
  }
}
