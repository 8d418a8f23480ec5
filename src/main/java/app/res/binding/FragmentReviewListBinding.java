/*
 * Turns the review-list layout into a typed holder of its views. inflate builds the view tree and
 * hands it to bind, which looks up the RecyclerView by id and wraps it together with the root, or
 * throws naming the absent id.
 */
package app.res.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

/**
 * Holds the views of fennetia_fragment_review_list. Its root is the SwipeRefreshLayout itself,
 * exposed through getRoot rather than a field.
 */
public final class FragmentReviewListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentReviewListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout's own top view rather than
    // parent, which bind needs for its cast. The view is added to parent afterwards only on
    // request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fennetia_fragment_review_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.uiRecyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the root view passed in is a SwipeRefreshLayout; any other root type
      // fails here with a ClassCastException.
      return new FragmentReviewListBinding((SwipeRefreshLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
