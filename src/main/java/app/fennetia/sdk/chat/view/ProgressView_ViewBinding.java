/*
 * Binds ProgressView.mRoot to the LinearLayout with id root found under a source view, and clears
 * that field again on unbind.
 */
package app.fennetia.sdk.chat.view;

import android.view.View;
import android.widget.LinearLayout;

import app.member.center.jp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProgressView_ViewBinding implements Unbinder {

  private ProgressView target;

  public ProgressView_ViewBinding(ProgressView target, View source) {
    this.target = target;
    // If the view is missing or is not a LinearLayout, this throws instead of leaving mRoot null.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProgressView target = this.target;
    // Only the first unbind succeeds; any later call finds target already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.mRoot = null;
    }
  }
}
