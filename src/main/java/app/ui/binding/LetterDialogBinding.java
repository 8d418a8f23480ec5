/*
 * Binds R.layout.dialog_helpers_letter: a ConstraintLayout root with a LinearLayout container, a
 * TextView bound as buttonText, a cancel TextView and an ImageView. inflate creates the tree and
 * calls bind, which checks each child in turn and returns a binding only when all four are
 * present, otherwise throwing with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class LetterDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Typed LinearLayout; the layout must declare uiButtonContainer as a LinearLayout or subclass,
     * else the cast in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout buttonContainer;
    /**
     * Bound from uiButtonWord, not from an id named after the field, so searching the layout for
     * uiButtonText finds nothing.
     */
    @NonNull
    public final TextView buttonText;
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final ImageView customImage;

    private LetterDialogBinding(@NonNull ConstraintLayout rootView,
                                @NonNull LinearLayout buttonContainer,
                                @NonNull TextView buttonText, @NonNull TextView cancelButton,
                                @NonNull ImageView customImage) {
        this.rootView = rootView;
        this.buttonContainer = buttonContainer;
        this.buttonText = buttonText;
        this.cancelButton = cancelButton;
        this.customImage = customImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LetterDialogBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(R.layout.dialog_helpers_letter, parent, false);
        // attachToParent true needs a non-null parent because addView is called on it; inflate
        // itself always passes false so it gets back the new root.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static LetterDialogBinding bind(@NonNull View root) {
        // id is reassigned before each lookup, so if only uiCustomImage is missing the first three
        // checks pass and the message names uiCustomImage.
        int id = R.id.uiButtonContainer;
        final LinearLayout buttonContainer = (LinearLayout) root.findViewById(id);
        if (buttonContainer != null) {
            id = R.id.uiButtonWord;
            final TextView buttonText = (TextView) root.findViewById(R.id.uiButtonWord);
            if (buttonText != null) {
                id = R.id.uiCancelButton;
                final TextView cancelButton = (TextView) root.findViewById(R.id.uiCancelButton);
                if (cancelButton != null) {
                    id = R.id.uiCustomImage;
                    final ImageView customImage = (ImageView) root.findViewById(R.id.uiCustomImage);
                    if (customImage != null) {
                        // The cast requires the layout's root element to be a ConstraintLayout,
                        // even though buttonContainer is a LinearLayout.
                        return new LetterDialogBinding((ConstraintLayout) root,
                                buttonContainer, buttonText, cancelButton, customImage);
                    }
                }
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
