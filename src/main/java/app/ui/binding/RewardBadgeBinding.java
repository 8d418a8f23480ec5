/*
 * Binds a reward badge layout whose ConstraintLayout root holds a StrokedTextView badge, a claim
 * TextView, an image, a mask View, a count TextView, an inner reward container and two sparkle
 * images. Only bind is provided, so the caller inflates the layout; bind resolves the eight
 * children in a fixed order and returns a binding only when all exist, else it throws naming the
 * first missing id. getRoot returns the root passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.view.StrokedTextView;
import app.member.center.jp.R;

public final class RewardBadgeBinding implements ViewBinding {
    /**
     * Named root rather than rootView as in the other bindings; it is the same object bind
     * received, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final StrokedTextView claimBadge;
    @NonNull
    public final TextView claimButton;
    @NonNull
    public final ImageView image;
    /**
     * Typed as plain View, so any view class declared under ui_mask satisfies the lookup; only its
     * presence is checked.
     */
    @NonNull
    public final View mask;
    /**
     * Bound from ui_num, while claimButton comes from ui_get; field names differ from id names, so
     * search by id when editing the layout.
     */
    @NonNull
    public final TextView countText;
    @NonNull
    public final ConstraintLayout rewardContainer;
    @NonNull
    public final ImageView sparkle1;
    @NonNull
    public final ImageView sparkle2;

    private RewardBadgeBinding(@NonNull ConstraintLayout root,
                               @NonNull StrokedTextView claimBadge,
                               @NonNull TextView claimButton,
                               @NonNull ImageView image,
                               @NonNull View mask,
                               @NonNull TextView countText,
                               @NonNull ConstraintLayout rewardContainer,
                               @NonNull ImageView sparkle1,
                               @NonNull ImageView sparkle2) {
        this.root = root;
        this.claimBadge = claimBadge;
        this.claimButton = claimButton;
        this.image = image;
        this.mask = mask;
        this.countText = countText;
        this.rewardContainer = rewardContainer;
        this.sparkle1 = sparkle1;
        this.sparkle2 = sparkle2;
    }

    /**
     * Every path either returns a new binding or throws, so the result is never null even without
     * a return annotation.
     */
    public static RewardBadgeBinding bind(@NonNull View root) {
        int id = R.id.ui_badge;
        // Lookup order is badge, get, image, mask, num, reward container, sparkle 1, sparkle 2;
        // with only ui_sparkle_2 absent, seven lookups succeed and the message names ui_sparkle_2.
        final StrokedTextView claimBadge = root.findViewById(R.id.ui_badge);
        if (claimBadge != null) {
            id = R.id.ui_get;
            final TextView claimButton = root.findViewById(R.id.ui_get);
            if (claimButton != null) {
                id = R.id.ui_image;
                final ImageView image = root.findViewById(R.id.ui_image);
                if (image != null) {
                    id = R.id.ui_mask;
                    final View mask = root.findViewById(R.id.ui_mask);
                    if (mask != null) {
                        id = R.id.ui_num;
                        final TextView countText = root.findViewById(R.id.ui_num);
                        if (countText != null) {
                            id = R.id.ui_reward_container;
                            final ConstraintLayout rewardContainer = root.findViewById(R.id.ui_reward_container);
                            if (rewardContainer != null) {
                                id = R.id.ui_sparkle_1;
                                final ImageView sparkle1 = root.findViewById(R.id.ui_sparkle_1);
                                if (sparkle1 != null) {
                                    id = R.id.ui_sparkle_2;
                                    final ImageView sparkle2 = root.findViewById(R.id.ui_sparkle_2);
                                    if (sparkle2 != null) {
                                        return new RewardBadgeBinding((ConstraintLayout) root,
                                                claimBadge, claimButton, image, mask, countText,
                                                rewardContainer, sparkle1, sparkle2);
                                    }
                                }
                            }
                        }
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

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the root passed to bind, whose descendants are the eight views held in the
        // fields.
        return root;
    }
}
