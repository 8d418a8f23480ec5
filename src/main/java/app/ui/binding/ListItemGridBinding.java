/*
 * Binds an already inflated grid item whose ConstraintLayout root holds four image views and four
 * text views, indexed 0 to 3. There is no inflate method, so callers must inflate the layout
 * themselves and pass its root to bind. bind looks the eight views up in order, all images before
 * any text, and constructs the binding only when every one is found, otherwise throwing a
 * NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class ListItemGridBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * itemImage0 to itemImage3 pair with itemText0 to itemText3 only by index in their names; bind
     * resolves each by its own id and checks no layout relation between them.
     */
    @NonNull
    public final ImageView itemImage0;
    @NonNull
    public final ImageView itemImage1;
    @NonNull
    public final ImageView itemImage2;
    @NonNull
    public final ImageView itemImage3;
    @NonNull
    public final TextView itemText0;
    @NonNull
    public final TextView itemText1;
    @NonNull
    public final TextView itemText2;
    @NonNull
    public final TextView itemText3;

    /**
     * Private, so bind is the only path in; the eight fields are set exactly once, from non-null
     * lookups.
     */
    private ListItemGridBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ImageView itemImage0,
                                @NonNull ImageView itemImage1,
                                @NonNull ImageView itemImage2,
                                @NonNull ImageView itemImage3,
                                @NonNull TextView itemText0, @NonNull TextView itemText1,
                                @NonNull TextView itemText2, @NonNull TextView itemText3) {
        this.rootView = rootView;
        this.itemImage0 = itemImage0;
        this.itemImage1 = itemImage1;
        this.itemImage2 = itemImage2;
        this.itemImage3 = itemImage3;
        this.itemText0 = itemText0;
        this.itemText1 = itemText1;
        this.itemText2 = itemText2;
        this.itemText3 = itemText3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The root passed in must be the item's own ConstraintLayout; passing a parent that merely
     * contains the item would still find the views but fail the cast when constructing.
     */
    @NonNull
    public static ListItemGridBinding bind(@NonNull View root) {
        // Lookup order is image 0 to 3, then text 0 to 3; if itemImage2 and itemText0 are both
        // missing the error names uiListItemImage2, because lookups stop at the first null.
        int id = R.id.uiListItemImage0;
        final ImageView itemImage0 = (ImageView) root.findViewById(id);
        if (itemImage0 != null) {
            id = R.id.uiListItemImage1;
            final ImageView itemImage1 = (ImageView) root.findViewById(R.id.uiListItemImage1);
            if (itemImage1 != null) {
                id = R.id.uiListItemImage2;
                final ImageView itemImage2 = (ImageView) root.findViewById(R.id.uiListItemImage2);
                if (itemImage2 != null) {
                    id = R.id.uiListItemImage3;
                    final ImageView itemImage3 = (ImageView) root.findViewById(R.id.uiListItemImage3);
                    if (itemImage3 != null) {
                        id = R.id.uiListItemText0;
                        final TextView itemText0 = (TextView) root.findViewById(R.id.uiListItemText0);
                        if (itemText0 != null) {
                            id = R.id.uiListItemText1;
                            final TextView itemText1 = (TextView) root.findViewById(R.id.uiListItemText1);
                            if (itemText1 != null) {
                                id = R.id.uiListItemText2;
                                final TextView itemText2 = (TextView) root.findViewById(R.id.uiListItemText2);
                                if (itemText2 != null) {
                                    id = R.id.uiListItemText3;
                                    final TextView itemText3 = (TextView) root.findViewById(R.id.uiListItemText3);
                                    if (itemText3 != null) {
                                        return new ListItemGridBinding((ConstraintLayout) root, itemImage0,
                                                itemImage1, itemImage2, itemImage3, itemText0, itemText1,
                                                itemText2, itemText3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName resolves id through the view's own Resources, so the message carries the
        // full resource name, such as one ending in id/uiListItemText3.
        final String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException(
                "Missing required view with ID: ".concat(
                        missingId
                )
        );
    }
}
