/*
 * Binds the collaboration result dialog layout to final, typed view fields, so callers read each
 * view directly instead of looking it up. inflate builds the view tree and hands its root to bind.
 * bind finds every required child by id in a fixed order and throws on the first one missing. The
 * two dashboard views are not kept as plain views: bind passes each found subtree to
 * DashboardItemBinding.bind, so this binding nests two DashboardItemBinding objects. Once built,
 * the object only holds references and never changes them.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class CollaborationResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final ConstraintLayout buttonsContainer;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView plusIcon;

  @NonNull
  public final TextView rank;

  /**
   * Built from the ui_teammate_dashboard subtree, so its avatar, name and points views are looked
   * up inside that subtree only and stay apart from the same ids under userDashboard.
   */
  @NonNull
  public final DashboardItemBinding teammateDashboard;

  @NonNull
  public final TextView treasureCount;

  @NonNull
  public final DashboardItemBinding userDashboard;

  private CollaborationResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView positiveButton, @NonNull ConstraintLayout buttonsContainer,
      @NonNull ConstraintLayout container, @NonNull TextView content, @NonNull ImageView image,
      @NonNull ScrollView scrollView, @NonNull TextView title, @NonNull ImageView plusIcon,
      @NonNull TextView rank, @NonNull DashboardItemBinding teammateDashboard,
      @NonNull TextView treasureCount, @NonNull DashboardItemBinding userDashboard) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.buttonsContainer = buttonsContainer;
    this.container = container;
    this.content = content;
    this.image = image;
    this.scrollView = scrollView;
    this.title = title;
    this.plusIcon = plusIcon;
    this.rank = rank;
    this.teammateDashboard = teammateDashboard;
    this.treasureCount = treasureCount;
    this.userDashboard = userDashboard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollaborationResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollaborationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the new root, which bind needs; with true it would return the
    // parent instead, and the root cast in bind would target the wrong view.
    View root = inflater.inflate(R.layout.dialog_collaboration_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollaborationResultBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each step assigns the id before its lookup, so leaving the block keeps the id of the first
    // missing view. For example, if ui_rank is absent, the checks from the positive button through
    // ui_plus pass, the block exits with id set to ui_rank, and the views after it are never
    // looked up.
    missingId: {
      id = R.id.uiDialogButtonPositive;
      TextView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonsContainer;
      ConstraintLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ui_dialog_content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.uiDialogImage;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.uiDialogScrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.ui_dialog_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ui_plus;
      ImageView plusIcon = rootView.findViewById(id);
      if (plusIcon == null) {
        break missingId;
      }

      id = R.id.ui_rank;
      TextView rank = rootView.findViewById(id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.ui_teammate_dashboard;
      // Looked up as a plain View because only its children are typed. DashboardItemBinding.bind
      // then throws its own exception, naming ui_avatar, ui_name or ui_points, if the subtree
      // lacks one of them.
      View teammateDashboard = rootView.findViewById(id);
      if (teammateDashboard == null) {
        break missingId;
      }
      DashboardItemBinding binding_teammateDashboard = DashboardItemBinding.bind(teammateDashboard);

      id = R.id.ui_treasure_count;
      TextView treasureCount = rootView.findViewById(id);
      if (treasureCount == null) {
        break missingId;
      }

      id = R.id.ui_user_dashboard;
      View userDashboard = rootView.findViewById(id);
      if (userDashboard == null) {
        break missingId;
      }
      DashboardItemBinding binding_userDashboard = DashboardItemBinding.bind(userDashboard);

      // The top view of the layout must be a ConstraintLayout, and each typed lookup above must
      // find a view of its declared class; otherwise a ClassCastException is thrown instead of the
      // message below.
      return new CollaborationResultBinding((ConstraintLayout) rootView, positiveButton,
          buttonsContainer, container, content, image, scrollView, title, plusIcon, rank,
          binding_teammateDashboard, treasureCount, binding_userDashboard);
    }
    // getResourceName turns the numeric id into its full resource name, ending in id/ui_rank in
    // the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
