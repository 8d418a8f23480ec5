/*
 * Shows a title and an optional message inside a RelativeLayout inflated from view_empty. The
 * constructor reads two resource ids from the XML attributes, falling back to R.string.ops for the
 * title and to 0 for the message. It then inflates the layout and applies both ids, and the
 * setters can replace either text later.
 */
package app.fennetia.sdk.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.member.center.jp.R;

import app.res.b_2;

public class EmptyView extends RelativeLayout {

  private int titleResId;
  private int messageResId;
  private TextView titleView;
  private TextView messageView;

  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, b_2.T, 0, 0);
    // index 1 holds the title, index 0 the message
    titleResId = a.getResourceId(1, R.string.ops);
    messageResId = a.getResourceId(0, 0);
    // Recycling has to come after both reads, because a TypedArray must not be read once it is
    // returned.
    a.recycle();
    // This runs last because initViews applies the two ids read above.
    this.initViews();
  }

  private void initViews() {
    View root = inflate(getContext(), R.layout.view_empty, this);
    titleView = root.findViewById(R.id.empty_title);
    messageView = root.findViewById(R.id.empty_message);
    titleView.setText(titleResId);
    // A message id of 0 means none was given, so the layout's own message text stays.
    if (messageResId != 0) {
      messageView.setText(messageResId);
    }
  }

  public void setMessage(int resId) {
    messageResId = resId;
    messageView.setText(resId);
  }

  public void setTitle(int resId) {
    titleResId = resId;
    titleView.setText(resId);
  }

  /**
   * The String setters change only the shown text; the stored resource ids keep their old values.
   */
  public void setMessage(String message) {
    messageView.setText(message);
  }

  public void setTitle(String message) {
    titleView.setText(message);
  }

}
