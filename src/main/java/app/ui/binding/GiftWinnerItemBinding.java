/*
 * Binds R.layout.list_item_gift_detail_winner, a ConstraintLayout root holding one required
 * nickname TextView. inflate creates the view and calls bind, which looks up uiWinnerNickname and
 * throws if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class GiftWinnerItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView winnerNickname;

    private GiftWinnerItemBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull TextView winnerNickname) {
        this.rootView = rootView;
        this.winnerNickname = winnerNickname;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GiftWinnerItemBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(R.layout.list_item_gift_detail_winner, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static GiftWinnerItemBinding bind(@NonNull View root) {
        // With a single required view there is no running id variable; the constant is passed
        // straight to getResourceName when the lookup fails.
        final TextView winnerNickname = root.findViewById(R.id.uiWinnerNickname);
        if (winnerNickname == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(
                            root.getResources().getResourceName(R.id.uiWinnerNickname)
                    )
            );
        }

        // The cast succeeds only if the item layout's root is a ConstraintLayout; a different root
        // type throws ClassCastException here.
        return new GiftWinnerItemBinding((ConstraintLayout) root, winnerNickname);
    }
}
