/*
 * Binds the dialog_power_recovery_missions layout, giving typed handles to its background, dismiss
 * button, image, list and title. Inflate builds the tree from that layout, and bind looks up each
 * child by id in a fixed order before the private constructor stores them. Field names do not
 * always follow their ids: missionRecyclerView is read from uiPowerRecoverMissionRv. Renaming an
 * id therefore means editing the R.id reference in bind, not the field. The first absent view ends
 * binding with a NullPointerException that names its id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class DialogPowerRecoveryMissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView powerRecoverMissionKenken;

  @NonNull
  public final RecyclerView missionRecyclerView;

  @NonNull
  public final TextView powerRecoverTitle;

  /**
   * The constructor is private, so instances exist only through bind after each view was found
   * non-null. The argument order in bind's final call must match this parameter list.
   */
  private DialogPowerRecoveryMissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull ImageView dismissButton,
      @NonNull ImageView powerRecoverMissionKenken, @NonNull RecyclerView missionRecyclerView,
      @NonNull TextView powerRecoverTitle) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.dismissButton = dismissButton;
    this.powerRecoverMissionKenken = powerRecoverMissionKenken;
    this.missionRecyclerView = missionRecyclerView;
    this.powerRecoverTitle = powerRecoverTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPowerRecoveryMissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so root is the layout's own ConstraintLayout and
    // not parent.
    View root = inflater.inflate(R.layout.dialog_power_recovery_missions, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPowerRecoveryMissionsBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // Each step records the id before looking it up. A null result breaks out with that id, and
    // later views are not checked.
    missingId: {
      id = R.id.uiDialogBackground;
      ConstraintLayout dialogBackground = rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.uiDismissButton;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.uiPowerRecoverMissionKenken;
      ImageView powerRecoverMissionKenken = rootView.findViewById(id);
      if (powerRecoverMissionKenken == null) {
        break missingId;
      }

      id = R.id.uiPowerRecoverMissionRv;
      RecyclerView missionRecyclerView = rootView.findViewById(id);
      if (missionRecyclerView == null) {
        break missingId;
      }

      id = R.id.uiPowerRecoverTitle;
      TextView powerRecoverTitle = rootView.findViewById(id);
      if (powerRecoverTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. It runs only after all five
      // views were found.
      return new DialogPowerRecoveryMissionsBinding((ConstraintLayout) rootView, dialogBackground,
          dismissButton, powerRecoverMissionKenken, missionRecyclerView, powerRecoverTitle);
    }
    // Converts the numeric id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
