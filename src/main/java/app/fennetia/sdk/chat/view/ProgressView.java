/*
 * A RelativeLayout that is shown or hidden on demand, with setEnabled mapped so that true shows it
 * and false hides it. Its mRoot field is filled by ProgressView_ViewBinding.
 */
package app.fennetia.sdk.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.member.center.jp.R;

import butterknife.BindView;

public class ProgressView extends RelativeLayout {

  @BindView(R.id.root)
  LinearLayout mRoot;

  protected ProgressView() {
    super(null);
  }

  public ProgressView(Context context) {
    super(context);
  }

  public ProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void hide() {
    // GONE also gives up the view's layout space, unlike INVISIBLE.
    setVisibility(View.GONE);
  }

  public void show() {
    setVisibility(View.VISIBLE);
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (enabled) {
      show();
    } else {
      hide();
    }
  }
}
