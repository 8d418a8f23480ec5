/*
 * Gives typed access to the fennetia_fragment_mission layout: three filter TextViews and their
 * container, a background image, a RecyclerView and a title image. inflate builds the tree
 * detached, attaches it to parent only on request, and passes it to bind. bind resolves the seven
 * ids from the root in field order and throws a NullPointerException naming the first one it
 * cannot find.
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

/**
 * Holds the views of fennetia_fragment_mission. Every field is resolved once in bind and is
 * never null afterwards.
 */
public final class FennetiaFragmentMissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three filter buttons are plain TextViews, and the binding holds no selection state of its
   * own.
   */
  @NonNull
  public final TextView filterButtonAll;

  @NonNull
  public final TextView filterButtonCollaboration;

  @NonNull
  public final TextView filterButtonEvent;

  @NonNull
  public final ConstraintLayout filterButtonsContainer;

  @NonNull
  public final ImageView missionBackground;

  @NonNull
  public final RecyclerView missionRecyclerView;

  @NonNull
  public final ImageView title;

  private FennetiaFragmentMissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView filterButtonAll, @NonNull TextView filterButtonCollaboration,
      @NonNull TextView filterButtonEvent, @NonNull ConstraintLayout filterButtonsContainer,
      @NonNull ImageView missionBackground, @NonNull RecyclerView missionRecyclerView,
      @NonNull ImageView title) {
    this.rootView = rootView;
    this.filterButtonAll = filterButtonAll;
    this.filterButtonCollaboration = filterButtonCollaboration;
    this.filterButtonEvent = filterButtonEvent;
    this.filterButtonsContainer = filterButtonsContainer;
    this.missionBackground = missionBackground;
    this.missionRecyclerView = missionRecyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FennetiaFragmentMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout's own root, which bind casts to
    // ConstraintLayout. It is added to parent afterwards only when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.fennetia_fragment_mission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FennetiaFragmentMissionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups go in declaration order. If both ui_filter_button_event and uiTitle are absent, id
    // is left at ui_filter_button_event when the break fires, and that is the name reported.
    missingId: {
      id = R.id.ui_filter_button_all;
      TextView filterButtonAll = rootView.findViewById(id);
      if (filterButtonAll == null) {
        break missingId;
      }

      id = R.id.ui_filter_button_collaboration;
      TextView filterButtonCollaboration = rootView.findViewById(id);
      if (filterButtonCollaboration == null) {
        break missingId;
      }

      id = R.id.ui_filter_button_event;
      TextView filterButtonEvent = rootView.findViewById(id);
      if (filterButtonEvent == null) {
        break missingId;
      }

      id = R.id.ui_filter_buttons_container;
      ConstraintLayout filterButtonsContainer = rootView.findViewById(id);
      if (filterButtonsContainer == null) {
        break missingId;
      }

      id = R.id.uiMissionBackground;
      ImageView missionBackground = rootView.findViewById(id);
      if (missionBackground == null) {
        break missingId;
      }

      // Only presence and the RecyclerView type are fixed here; the binding sets no adapter or
      // layout manager.
      id = R.id.uiMissionRecyclerView;
      RecyclerView missionRecyclerView = rootView.findViewById(id);
      if (missionRecyclerView == null) {
        break missingId;
      }

      id = R.id.uiTitle;
      ImageView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown after all seven lookups have passed.
      return new FennetiaFragmentMissionBinding((ConstraintLayout) rootView, filterButtonAll,
          filterButtonCollaboration, filterButtonEvent, filterButtonsContainer, missionBackground,
          missionRecyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
