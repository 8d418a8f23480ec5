/*
 * Binds R.layout.dialog_iaa, a ConstraintLayout root with two required ImageViews, a dismiss
 * button and an image. The one-argument inflate delegates to the three-argument form with no
 * parent, which inflates, optionally attaches and then calls bind to resolve both views or throw
 * naming the missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class IaaDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView dismissButton;
    @NonNull
    public final ImageView iaaImage;

    private IaaDialogBinding(@NonNull ConstraintLayout rootView,
                             @NonNull ImageView dismissButton,
                             @NonNull ImageView iaaImage) {
        this.rootView = rootView;
        this.dismissButton = dismissButton;
        this.iaaImage = iaaImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, LayoutInflater generates no layout params for the root, so its layout
     * width and height attributes are not applied until a container later assigns params; nothing
     * is attached.
     */
    @NonNull
    public static IaaDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IaaDialogBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(R.layout.dialog_iaa, parent, false);
        // With attachToParent true the parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static IaaDialogBinding bind(@NonNull View root) {
        // dismissButton is checked first, so when both views are missing the message names
        // uiIAADismissButton, not uiIAAIv.
        int id = R.id.uiIAADismissButton;
        final ImageView dismissButton = root.findViewById(id);
        if (dismissButton != null) {
            id = R.id.uiIAAIv;
            final ImageView iaaImage = root.findViewById(R.id.uiIAAIv);
            if (iaaImage != null) {
                return new IaaDialogBinding((ConstraintLayout) root, dismissButton, iaaImage);
            }
        }

        final String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException(
                "Missing required view with ID: ".concat(
                        missingId
                )
        );
    }
}
