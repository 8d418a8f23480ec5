/*
 * Gives typed, final references to the views of the fragment_lucky_wheel layout, so callers can
 * reach each widget without looking it up again. inflate builds the hierarchy from the layout,
 * optionally adds it to a parent, and passes its root to bind. bind can also be called on a
 * hierarchy built some other way. It looks up each of the thirteen required ids under the root in
 * a fixed order. It either returns one binding that holds those views plus the root, or throws on
 * the first id it cannot find.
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

import app.fennetia.sdk.view.LuckyWheelView;
import app.member.center.jp.R;

public final class LuckyWheelFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView animatedContainer;

  @NonNull
  public final ImageView isleIv;

  @NonNull
  public final LuckyWheelView luckyWheel;

  @NonNull
  public final ImageView luckyWheelBanner;

  @NonNull
  public final ImageView luckyWheelBorder;

  @NonNull
  public final ImageView luckyWheelDismissButton;

  @NonNull
  public final ImageView luckyWheelIcon;

  @NonNull
  public final ImageView luckyWheelInfoButton;

  @NonNull
  public final TextView luckyWheelNum;

  @NonNull
  public final ImageView luckyWheelPointer;

  @NonNull
  public final ImageView luckyWheelShiningLight;

  @NonNull
  public final TextView spinButton;

  @NonNull
  public final ImageView spinButtonBackground;

  /**
   * Private, so instances come only from bind, which has already found every argument before
   * calling it.
   */
  private LuckyWheelFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView animatedContainer, @NonNull ImageView isleIv,
      @NonNull LuckyWheelView luckyWheel, @NonNull ImageView luckyWheelBanner,
      @NonNull ImageView luckyWheelBorder, @NonNull ImageView luckyWheelDismissButton,
      @NonNull ImageView luckyWheelIcon, @NonNull ImageView luckyWheelInfoButton,
      @NonNull TextView luckyWheelNum, @NonNull ImageView luckyWheelPointer,
      @NonNull ImageView luckyWheelShiningLight, @NonNull TextView spinButton,
      @NonNull ImageView spinButtonBackground) {
    this.rootView = rootView;
    this.animatedContainer = animatedContainer;
    this.isleIv = isleIv;
    this.luckyWheel = luckyWheel;
    this.luckyWheelBanner = luckyWheelBanner;
    this.luckyWheelBorder = luckyWheelBorder;
    this.luckyWheelDismissButton = luckyWheelDismissButton;
    this.luckyWheelIcon = luckyWheelIcon;
    this.luckyWheelInfoButton = luckyWheelInfoButton;
    this.luckyWheelNum = luckyWheelNum;
    this.luckyWheelPointer = luckyWheelPointer;
    this.luckyWheelShiningLight = luckyWheelShiningLight;
    this.spinButton = spinButton;
    this.spinButtonBackground = spinButtonBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LuckyWheelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent only to build layout
    // params for the root. The add itself happens just below, and only on request. When
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_lucky_wheel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws after the root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static LuckyWheelFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so that after a break it still holds the id whose lookup
    // failed. Each step assigns id before its lookup for this reason.
    int id;
    // A break from anywhere in this block skips the return and lands on the throw below. The block
    // ends in a return, so normal completion never reaches the throw.
    missingId: {
      id = R.id.uiAnimatedContainer;
      // findViewById searches rootView and its descendants. Its generic result is cast to the
      // declared type, so a view with this id of another class throws ClassCastException instead
      // of reaching the null check.
      ScrollView animatedContainer = rootView.findViewById(id);
      if (animatedContainer == null) {
        break missingId;
      }

      id = R.id.uiIsleIv;
      ImageView isleIv = rootView.findViewById(id);
      if (isleIv == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheel;
      LuckyWheelView luckyWheel = rootView.findViewById(id);
      if (luckyWheel == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelBanner;
      ImageView luckyWheelBanner = rootView.findViewById(id);
      if (luckyWheelBanner == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelBorder;
      ImageView luckyWheelBorder = rootView.findViewById(id);
      if (luckyWheelBorder == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelDismissButton;
      ImageView luckyWheelDismissButton = rootView.findViewById(id);
      if (luckyWheelDismissButton == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelIcon;
      ImageView luckyWheelIcon = rootView.findViewById(id);
      if (luckyWheelIcon == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelInfoButton;
      ImageView luckyWheelInfoButton = rootView.findViewById(id);
      if (luckyWheelInfoButton == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelNum;
      TextView luckyWheelNum = rootView.findViewById(id);
      if (luckyWheelNum == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelPointer;
      ImageView luckyWheelPointer = rootView.findViewById(id);
      if (luckyWheelPointer == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelShiningLight;
      ImageView luckyWheelShiningLight = rootView.findViewById(id);
      if (luckyWheelShiningLight == null) {
        break missingId;
      }

      id = R.id.uiSpinButton;
      TextView spinButton = rootView.findViewById(id);
      if (spinButton == null) {
        break missingId;
      }

      id = R.id.uiSpinButtonBackground;
      ImageView spinButtonBackground = rootView.findViewById(id);
      if (spinButtonBackground == null) {
        break missingId;
      }

      // rootView itself must be a ConstraintLayout. Otherwise this cast throws ClassCastException,
      // even though every child lookup succeeded.
      return new LuckyWheelFragmentBinding((ConstraintLayout) rootView, animatedContainer, isleIv,
          luckyWheel, luckyWheelBanner, luckyWheelBorder, luckyWheelDismissButton, luckyWheelIcon,
          luckyWheelInfoButton, luckyWheelNum, luckyWheelPointer, luckyWheelShiningLight, spinButton,
          spinButtonBackground);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message. Only
    // the first absent id is reported. For example, if uiLuckyWheelNum and uiSpinButton are both
    // absent, only uiLuckyWheelNum is named, because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
