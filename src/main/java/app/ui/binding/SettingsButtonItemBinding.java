/*
 * Binds the hint text, icon and label of the fennetia_listitem_settings_button layout. inflate
 * creates the layout unattached, adds it to a parent only when asked, and calls bind. bind
 * requires all three ids and throws a NullPointerException naming the first one it cannot find.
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

public final class SettingsButtonItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private SettingsButtonItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView hintText, @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.hintText = hintText;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attach false lets the inflater use the parent's layout params while
    // the view stays detached until the explicit addView.
    View root = inflater.inflate(R.layout.fennetia_listitem_settings_button, parent, false);
    if (attachToParent) {
      // parent is not checked for null, so attachToParent true must come with a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsButtonItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups go uiHint, uiIcon, then uiText; on the first null, break exits with id still set to
    // that view's id.
    missingId: {
      id = R.id.uiHint;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.uiIcon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.uiText;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; all three children are already confirmed
      // non-null at this point.
      return new SettingsButtonItemBinding((ConstraintLayout) rootView, hintText, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
