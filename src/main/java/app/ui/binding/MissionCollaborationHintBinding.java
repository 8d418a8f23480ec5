/*
 * Binds a mission collaboration hint list item to typed fields for its tag, content text, nested
 * list and title. inflate creates the item from
 * R.layout.fennetia_list_item_mission_collaboration_hint. bind resolves the four children by ID
 * and throws on the first one missing. getRoot gives back the item root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class MissionCollaborationHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView collaborationTag;

  @NonNull
  public final TextView content;

  /**
   * Shares the ID ui_recycler_view with the cumulative login dialog's list; each binding looks it
   * up only within its own root, so the two don't collide.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private MissionCollaborationHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView collaborationTag, @NonNull TextView content,
      @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.collaborationTag = collaborationTag;
    this.content = content;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionCollaborationHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; when attachToParent is true, addView
    // attaches the item and needs a non-null parent.
    View root = inflater.inflate(R.layout.fennetia_list_item_mission_collaboration_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionCollaborationHintBinding bind(@NonNull View rootView) {
    // Lookups run in declaration order, and id tracks the current one so the error can name it.
    int id;
    missingId: {
      id = R.id.ui_collaboration_tag;
      TextView collaborationTag = rootView.findViewById(id);
      if (collaborationTag == null) {
        break missingId;
      }

      id = R.id.ui_content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ui_recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ui_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is checked only at this point and throws ClassCastException
      // for any other root type.
      return new MissionCollaborationHintBinding((ConstraintLayout) rootView, collaborationTag,
          content, recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
