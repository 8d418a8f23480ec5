/*
 * Binds the collaboration screen layout to code. inflate builds the layout without a parent, then
 * bind looks up twenty-one ids in a fixed order under the root and casts each view to its widget
 * type. The user and teammate dashboard ids are included layouts, so their views go to
 * DashboardItemBinding.bind and are stored as nested bindings rather than raw views. The
 * constructor is private, so every instance comes from bind with all references set. The first id
 * not found ends the search and is named in a NullPointerException.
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

import app.fennetia.sdk.collaboration.CollaborationTreasureView;
import app.member.center.jp.R;

public final class CollaborationFragmentBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and returned by getRoot. If the layout's top
   * element is of another type, bind fails with ClassCastException after all child lookups have
   * passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView bridge;

  @NonNull
  public final ConstraintLayout collaborationMission;

  @NonNull
  public final ImageView collaborationMissionButton;

  @NonNull
  public final ImageView collaborationMissionButtonTextBackground;

  @NonNull
  public final ConstraintLayout dashboard;

  @NonNull
  public final ConstraintLayout map;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final TextView reminderButton;

  @NonNull
  public final ImageView ruleButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView stepShadow;

  /**
   * Nested binding for the included teammate layout; the views inside that layout are reached
   * through this object, not through fields of this class.
   */
  @NonNull
  public final DashboardItemBinding teammateDashboard;

  @NonNull
  public final ImageView title;

  /**
   * treasure0 to treasure4 are five separate ids looked up one after another. The layout must
   * place a CollaborationTreasureView, or a subclass, at each of them, or the cast in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CollaborationTreasureView treasure0;

  @NonNull
  public final CollaborationTreasureView treasure1;

  @NonNull
  public final CollaborationTreasureView treasure2;

  @NonNull
  public final CollaborationTreasureView treasure3;

  @NonNull
  public final CollaborationTreasureView treasure4;

  /**
   * Built the same way as teammateDashboard, from the view at ui_user_dashboard, and it is the
   * last lookup bind makes.
   */
  @NonNull
  public final DashboardItemBinding userDashboard;

  /**
   * Only called from bind after every lookup succeeded. Arguments must keep the same order as at
   * the call site: neighbours such as backButton, background and bridge are all ImageView, so a
   * swap would compile and wire the wrong views.
   */
  private CollaborationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView background, @NonNull ImageView bridge,
      @NonNull ConstraintLayout collaborationMission,
      @NonNull ImageView collaborationMissionButton,
      @NonNull ImageView collaborationMissionButtonTextBackground,
      @NonNull ConstraintLayout dashboard, @NonNull ConstraintLayout map, @NonNull ImageView plus,
      @NonNull TextView reminderButton, @NonNull ImageView ruleButton,
      @NonNull ScrollView scrollView, @NonNull ImageView stepShadow,
      @NonNull DashboardItemBinding teammateDashboard, @NonNull ImageView title,
      @NonNull CollaborationTreasureView treasure0, @NonNull CollaborationTreasureView treasure1,
      @NonNull CollaborationTreasureView treasure2, @NonNull CollaborationTreasureView treasure3,
      @NonNull CollaborationTreasureView treasure4,
      @NonNull DashboardItemBinding userDashboard) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.background = background;
    this.bridge = bridge;
    this.collaborationMission = collaborationMission;
    this.collaborationMissionButton = collaborationMissionButton;
    this.collaborationMissionButtonTextBackground = collaborationMissionButtonTextBackground;
    this.dashboard = dashboard;
    this.map = map;
    this.plus = plus;
    this.reminderButton = reminderButton;
    this.ruleButton = ruleButton;
    this.scrollView = scrollView;
    this.stepShadow = stepShadow;
    this.teammateDashboard = teammateDashboard;
    this.title = title;
    this.treasure0 = treasure0;
    this.treasure1 = treasure1;
    this.treasure2 = treasure2;
    this.treasure3 = treasure3;
    this.treasure4 = treasure4;
    this.userDashboard = userDashboard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollaborationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself, not parent, while parent still
    // supplies layout params. The manual addView then attaches it only on request, and parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_collaboration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollaborationFragmentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the exception can name the missing one
    int id;
    // Labelled block used as a forward jump: each failed lookup breaks out to the throw below, and
    // the only normal exit is the return at its end.
    missingId: {
      id = R.id.ui_back_button;
      ImageView backButton = (ImageView) rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ui_background;
      ImageView background = (ImageView) rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.ui_bridge;
      ImageView bridge = (ImageView) rootView.findViewById(id);
      if (bridge == null) {
        break missingId;
      }

      id = R.id.ui_collaboration_mission;
      // findViewById searches the root and all its descendants, so views nested inside inner
      // groups such as this ConstraintLayout are still found from the single root.
      ConstraintLayout collaborationMission = (ConstraintLayout) rootView.findViewById(id);
      if (collaborationMission == null) {
        break missingId;
      }

      id = R.id.ui_collaboration_mission_button;
      ImageView collaborationMissionButton = (ImageView) rootView.findViewById(id);
      if (collaborationMissionButton == null) {
        break missingId;
      }

      id = R.id.ui_collaboration_mission_button_text_background;
      ImageView collaborationMissionButtonTextBackground = (ImageView) rootView.findViewById(id);
      if (collaborationMissionButtonTextBackground == null) {
        break missingId;
      }

      id = R.id.ui_dashboard;
      ConstraintLayout dashboard = (ConstraintLayout) rootView.findViewById(id);
      if (dashboard == null) {
        break missingId;
      }

      id = R.id.ui_map;
      ConstraintLayout map = (ConstraintLayout) rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.ui_plus;
      ImageView plus = (ImageView) rootView.findViewById(id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.ui_reminder_button;
      TextView reminderButton = (TextView) rootView.findViewById(id);
      if (reminderButton == null) {
        break missingId;
      }

      id = R.id.ui_rule_button;
      ImageView ruleButton = (ImageView) rootView.findViewById(id);
      if (ruleButton == null) {
        break missingId;
      }

      id = R.id.ui_scroll_view;
      ScrollView scrollView = (ScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.ui_step_shadow;
      ImageView stepShadow = (ImageView) rootView.findViewById(id);
      if (stepShadow == null) {
        break missingId;
      }

      id = R.id.ui_teammate_dashboard;
      // Taken as a plain View because it is the root of an included layout; its typed children
      // come from the nested bind on the following line.
      View teammateDashboard = rootView.findViewById(id);
      if (teammateDashboard == null) {
        break missingId;
      }
      // The nested binding is built before the ui_title lookup, so anything it throws leaves bind
      // before the later ids are checked.
      DashboardItemBinding binding_teammateDashboard = DashboardItemBinding.bind(teammateDashboard);

      id = R.id.ui_title;
      ImageView title = (ImageView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ui_treasure_0;
      CollaborationTreasureView treasure0 = (CollaborationTreasureView) rootView.findViewById(id);
      if (treasure0 == null) {
        break missingId;
      }

      id = R.id.ui_treasure_1;
      CollaborationTreasureView treasure1 = (CollaborationTreasureView) rootView.findViewById(id);
      if (treasure1 == null) {
        break missingId;
      }

      id = R.id.ui_treasure_2;
      // Example: with ui_treasure_0 and ui_treasure_1 present but ui_treasure_2 absent, id is
      // R.id.ui_treasure_2 at the break, so the message names ui_treasure_2 and treasures 3 and 4
      // are never looked up.
      CollaborationTreasureView treasure2 = (CollaborationTreasureView) rootView.findViewById(id);
      if (treasure2 == null) {
        break missingId;
      }

      id = R.id.ui_treasure_3;
      CollaborationTreasureView treasure3 = (CollaborationTreasureView) rootView.findViewById(id);
      if (treasure3 == null) {
        break missingId;
      }

      id = R.id.ui_treasure_4;
      CollaborationTreasureView treasure4 = (CollaborationTreasureView) rootView.findViewById(id);
      if (treasure4 == null) {
        break missingId;
      }

      id = R.id.ui_user_dashboard;
      View userDashboard = rootView.findViewById(id);
      if (userDashboard == null) {
        break missingId;
      }
      DashboardItemBinding binding_userDashboard = DashboardItemBinding.bind(userDashboard);

      // The root cast happens here, after the child lookups, so a root of the wrong type surfaces
      // as ClassCastException rather than as a missing-view message.
      return new CollaborationFragmentBinding((ConstraintLayout) rootView, backButton, background,
          bridge, collaborationMission, collaborationMissionButton,
          collaborationMissionButtonTextBackground, dashboard, map, plus, reminderButton, ruleButton,
          scrollView, stepShadow, binding_teammateDashboard, title, treasure0, treasure1, treasure2,
          treasure3, treasure4, binding_userDashboard);
    }
    // getResourceName turns the failing id into its package:type/entry form; for example, it ends
    // in id/ui_map when the map lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
