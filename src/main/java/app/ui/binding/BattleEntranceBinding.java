/*
 * Holds typed references to the countdown text, image and title views of
 * R.layout.fragment_battle_entrance, whose root must be a ConstraintLayout. inflate builds the
 * view tree, optionally attaches it to a parent, then hands the new root to bind. bind looks each
 * child up by id in a fixed order and either returns a new instance or throws, naming the first
 * view it could not find.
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

public final class BattleEntranceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView countdown;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView title;

    private BattleEntranceBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull TextView countdown,
                                  @NonNull ImageView image,
                                  @NonNull TextView title) {
        this.rootView = rootView;
        this.countdown = countdown;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BattleEntranceBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {

        // Inflating with attachToRoot false returns the new layout root rather than parent, and
        // bind needs that root; parent still supplies layout params, and the addView below does
        // the attaching.
        final View root = inflater.inflate(R.layout.fragment_battle_entrance, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return BattleEntranceBinding.bind(root);
    }

    @NonNull
    public static BattleEntranceBinding bind(@NonNull View root) {
        // id always holds the id of the lookup in progress, so when a lookup returns null the
        // exception below names that view; e.g. with only ui_title absent, id is left at
        // R.id.ui_title.
        int id = R.id.ui_countdown;
        final TextView countdown = (TextView) root.findViewById(id);
        if (countdown != null) {
            id = R.id.ui_image;
            final ImageView image = (ImageView) root.findViewById(R.id.ui_image);
            if (image != null) {
                id = R.id.ui_title;
                final TextView title = root.findViewById(R.id.ui_title);
                if (title != null) {
                    return new BattleEntranceBinding((ConstraintLayout) root,
                            countdown, image, title);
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
