/*
 * Binds the views of the winner comment dialog layout: a scroll view, dismiss and OK buttons, an
 * image, and text fields for the comment, dates, gift name, location and nickname. inflate creates
 * the layout unattached, optionally adds it to a parent, and delegates to bind. bind resolves ten
 * required ids in order and builds the binding through the private constructor. It throws a
 * NullPointerException naming the first id that is missing. Instances therefore never hold a null
 * view.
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

public final class WinnerCommentDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ScrollView found under uiDialog; it is a child of the root, not the root itself.
   */
  @NonNull
  public final ScrollView dialog;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView deliveryDate;

  @NonNull
  public final TextView drawDate;

  @NonNull
  public final TextView giftName;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView nickname;

  /**
   * Private, so every instance passes through bind and every field is a non-null view found under
   * rootView.
   */
  private WinnerCommentDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ScrollView dialog,
      @NonNull ImageView dismissButton, @NonNull TextView okButton, @NonNull TextView comment,
      @NonNull TextView deliveryDate, @NonNull TextView drawDate, @NonNull TextView giftName,
      @NonNull ImageView image, @NonNull TextView location, @NonNull TextView nickname) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dismissButton = dismissButton;
    this.okButton = okButton;
    this.comment = comment;
    this.deliveryDate = deliveryDate;
    this.drawDate = drawDate;
    this.giftName = giftName;
    this.image = image;
    this.location = location;
    this.nickname = nickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WinnerCommentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, using parent only for layout params; attaching is done below
    // so bind always receives this root.
    View root = inflater.inflate(R.layout.fennetia_listitem_winner_comment_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, because parent is dereferenced
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WinnerCommentDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The ten lookups run in declaration order and stop at the first null. If uiOkButton and
    // uiWinnerCommentDialogNickname are both absent, only uiOkButton is reported.
    missingId: {
      id = R.id.uiDialog;
      ScrollView dialog = rootView.findViewById(id);
      if (dialog == null) {
        break missingId;
      }

      // The search is limited to rootView and its descendants, so this id can be reused by other
      // layouts without conflict.
      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.uiOkButton;
      TextView okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.uiWinnerCommentDialogComment;
      TextView comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.uiWinnerCommentDialogDeliveryDate;
      TextView deliveryDate = rootView.findViewById(id);
      if (deliveryDate == null) {
        break missingId;
      }

      id = R.id.uiWinnerCommentDialogDrawDate;
      TextView drawDate = rootView.findViewById(id);
      if (drawDate == null) {
        break missingId;
      }

      id = R.id.uiWinnerCommentDialogGiftName;
      TextView giftName = rootView.findViewById(id);
      if (giftName == null) {
        break missingId;
      }

      id = R.id.uiWinnerCommentDialogImage;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.uiWinnerCommentDialogLocation;
      TextView location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = R.id.uiWinnerCommentDialogNickname;
      TextView nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException after
      // all ten lookups have passed.
      return new WinnerCommentDialogBinding((ConstraintLayout) rootView, dialog, dismissButton,
          okButton, comment, deliveryDate, drawDate, giftName, image, location, nickname);
    }
    // The missing int id is converted to its package:type/entry resource name so the exception
    // text identifies the absent element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
