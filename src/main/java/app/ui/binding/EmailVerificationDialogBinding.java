/*
 * Gives typed, final references to the views of the email verification dialog layout. inflate
 * creates the layout unattached, adds it to a parent only when asked, and then calls bind. bind
 * resolves fourteen required ids one after another and passes them to the private constructor. The
 * first id that cannot be found stops the process with a NullPointerException that carries its
 * resource name. Field names follow the views' roles and do not always match their ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class EmailVerificationDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressHint;

  /**
   * Bound to the view with id uiDialogButtonPositive.
   */
  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ScrollView dialogScrollView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView emailAddress;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView mailboxHint;

  @NonNull
  public final ImageView modifyIcon;

  @NonNull
  public final TextView resendText;

  @NonNull
  public final FrameLayout separatorLine1;

  @NonNull
  public final FrameLayout separatorLine2;

  /**
   * Private, so instances come only from bind, and every field holds a non-null view found under
   * rootView.
   */
  private EmailVerificationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressHint, @NonNull TextView positiveButton,
      @NonNull ConstraintLayout dialogContainer, @NonNull TextView dialogContent,
      @NonNull ImageView dismissButton, @NonNull ScrollView dialogScrollView,
      @NonNull TextView dialogTitle, @NonNull TextView emailAddress, @NonNull ProgressBar loading,
      @NonNull TextView mailboxHint, @NonNull ImageView modifyIcon, @NonNull TextView resendText,
      @NonNull FrameLayout separatorLine1, @NonNull FrameLayout separatorLine2) {
    this.rootView = rootView;
    this.addressHint = addressHint;
    this.positiveButton = positiveButton;
    this.dialogContainer = dialogContainer;
    this.dialogContent = dialogContent;
    this.dismissButton = dismissButton;
    this.dialogScrollView = dialogScrollView;
    this.dialogTitle = dialogTitle;
    this.emailAddress = emailAddress;
    this.loading = loading;
    this.mailboxHint = mailboxHint;
    this.modifyIcon = modifyIcon;
    this.resendText = resendText;
    this.separatorLine1 = separatorLine1;
    this.separatorLine2 = separatorLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailVerificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout params here; the view is added to the parent separately
    // below, so bind always receives the freshly inflated root.
    View root = inflater.inflate(R.layout.dialog_email_verification, parent, false);
    if (attachToParent) {
      // parent is dereferenced without a check, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailVerificationDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The lookups run in declaration order, and a break keeps id at the first missing one. If
    // uiLoading and uiMailboxHint are both absent, the error names uiLoading.
    missingId: {
      id = R.id.uiAddressHint;
      TextView addressHint = rootView.findViewById(id);
      if (addressHint == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonPositive;
      TextView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogContent;
      TextView dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.uiDialogScrollView;
      ScrollView dialogScrollView = rootView.findViewById(id);
      if (dialogScrollView == null) {
        break missingId;
      }

      id = R.id.uiDialogTitle;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.uiEmailAddress;
      TextView emailAddress = rootView.findViewById(id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.uiLoading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.uiMailboxHint;
      TextView mailboxHint = rootView.findViewById(id);
      if (mailboxHint == null) {
        break missingId;
      }

      id = R.id.uiModifyIcon;
      ImageView modifyIcon = rootView.findViewById(id);
      if (modifyIcon == null) {
        break missingId;
      }

      id = R.id.uiResendTv;
      TextView resendText = rootView.findViewById(id);
      if (resendText == null) {
        break missingId;
      }

      // findViewById's result is assigned to the declared FrameLayout type, so a view of another
      // class under uiSeparateLine1 throws ClassCastException here rather than reaching the
      // binding.
      id = R.id.uiSeparateLine1;
      FrameLayout separatorLine1 = rootView.findViewById(id);
      if (separatorLine1 == null) {
        break missingId;
      }

      id = R.id.uiSeparateLine2;
      FrameLayout separatorLine2 = rootView.findViewById(id);
      if (separatorLine2 == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws after all fourteen lookups
      // have passed.
      return new EmailVerificationDialogBinding((ConstraintLayout) rootView, addressHint,
          positiveButton, dialogContainer, dialogContent, dismissButton, dialogScrollView,
          dialogTitle, emailAddress, loading, mailboxHint, modifyIcon, resendText, separatorLine1,
          separatorLine2);
    }
    // Only a break reaches this line. The int id is turned into its package:type/entry name so the
    // exception text identifies the missing element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
