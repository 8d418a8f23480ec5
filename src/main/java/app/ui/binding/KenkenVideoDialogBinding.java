/*
 * Binds R.layout.dialog_kenken_video, a ConstraintLayout root with a background image, an inner
 * ConstraintLayout container, an ExoPlayer StyledPlayerView and two TextView buttons. inflate
 * builds the tree and passes its root to bind, which resolves the five views in a fixed order and
 * constructs the binding only if all are present. Player setup and click handling are left to
 * callers; the binding only exposes the views.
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

import com.google.android.exoplayer2.ui.StyledPlayerView;

public final class KenkenVideoDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView dialogBackground;
    /**
     * Distinct from rootView: both are ConstraintLayouts, but getRoot returns the outer root while
     * this field is the nested view with id ui_dialog_container.
     */
    @NonNull
    public final ConstraintLayout dialogContainer;
    /**
     * A view from the ExoPlayer UI library; it shows no media until a caller attaches a player to
     * it, which this class does not do.
     */
    @NonNull
    public final StyledPlayerView playerView;
    @NonNull
    public final TextView dismissButton;
    @NonNull
    public final TextView positiveButton;

    private KenkenVideoDialogBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ImageView dialogBackground,
                                     @NonNull ConstraintLayout dialogContainer,
                                     @NonNull StyledPlayerView playerView,
                                     @NonNull TextView dismissButton,
                                     @NonNull TextView positiveButton) {
        this.rootView = rootView;
        this.dialogBackground = dialogBackground;
        this.dialogContainer = dialogContainer;
        this.playerView = playerView;
        this.dismissButton = dismissButton;
        this.positiveButton = positiveButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KenkenVideoDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the dialog root; passing parent only lets
        // its layout params be generated.
        final View root = inflater.inflate(R.layout.dialog_kenken_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return KenkenVideoDialogBinding.bind(root);
    }

    @NonNull
    public static KenkenVideoDialogBinding bind(@NonNull View root) {
        int id = R.id.ui_dialog_background;
        // The explicit casts here do the same check as the generic findViewById form elsewhere; a
        // view of the wrong class throws ClassCastException before the null test is reached.
        final ImageView dialogBackground = (ImageView) root.findViewById(id);
        if (dialogBackground != null) {
            id = R.id.ui_dialog_container;
            final ConstraintLayout dialogContainer = (ConstraintLayout) root.findViewById(R.id.ui_dialog_container);
            if (dialogContainer != null) {
                id = R.id.ui_dialog_player_view;
                // Resolving a StyledPlayerView requires the layout to declare that class or a
                // subclass under ui_dialog_player_view; a plain View with that id fails the cast.
                final StyledPlayerView playerView = (StyledPlayerView) root.findViewById(R.id.ui_dialog_player_view);
                if (playerView != null) {
                    id = R.id.ui_dismiss_button;
                    final TextView dismissButton = (TextView) root.findViewById(R.id.ui_dismiss_button);
                    if (dismissButton != null) {
                        id = R.id.ui_positive_button;
                        final TextView positiveButton = (TextView) root.findViewById(R.id.ui_positive_button);
                        if (positiveButton != null) {
                            // Reached only after all five lookups succeed, in the order
                            // background, container, player, dismiss, positive; a missing positive
                            // button is therefore reported only when the other four exist.
                            return new KenkenVideoDialogBinding((ConstraintLayout) root,
                                    dialogBackground,
                                    dialogContainer,
                                    playerView,
                                    dismissButton,
                                    positiveButton);
                        }
                    }
                }
            }
        }

        // id still holds the constant of the failed lookup, so the message names exactly one view
        // even when several are missing.
        final String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException(
                "Missing required view with ID: ".concat(
                        missingId
                )
        );
    }
}
