/*
 * Holds typed references to all 23 required children of R.layout.fragment_cash_out, whose root
 * must be a ConstraintLayout: a ScrollView, a RadioGroup, four RadioButtons, four numbered text
 * views with four numbered containers, and header, balance and action views. inflate creates the
 * tree and passes its root to bind, which resolves the 23 views by id through nested null checks,
 * in the same order the fields are declared. Only when all 23 are present does bind call the
 * private constructor; otherwise it throws a NullPointerException naming the first missing id, so
 * a caller never receives a partially bound instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class CashOutBinding implements ViewBinding {
    /**
     * Private, so callers reach it only through getRoot; bind casts the inflated root to
     * ConstraintLayout, which throws ClassCastException if the layout's root element is another
     * type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound from R.id.ui_amazon_icon; this is the first lookup, so if that view is absent the
     * exception names this id before any other lookup is tried.
     */
    @NonNull
    public final ImageView amazonIcon;
    /**
     * An ImageView, not a Button; nothing in this class registers listeners, so click handling has
     * to be set by the caller.
     */
    @NonNull
    public final ImageView backButton;
    /**
     * Typed as TextView; the generic findViewById result is cast on assignment, so if ui_button
     * were declared as a view outside the TextView hierarchy, bind would throw ClassCastException
     * rather than the missing-view NullPointerException.
     */
    @NonNull
    public final TextView button;
    /**
     * cashOutNum0 to cashOutNum3 are looked up in ascending index order; with 0 and 1 present and
     * 2 missing, the error names ui_cash_out_num_2, and neither 3 nor any container is searched.
     */
    @NonNull
    public final TextView cashOutNum0;
    @NonNull
    public final TextView cashOutNum1;
    @NonNull
    public final TextView cashOutNum2;
    @NonNull
    public final TextView cashOutNum3;
    /**
     * The containers share the suffixes 0 to 3 with the text views and radio buttons; bind looks
     * them up only after all four text views have been found.
     */
    @NonNull
    public final ConstraintLayout cashOutNumContainer0;
    @NonNull
    public final ConstraintLayout cashOutNumContainer1;
    @NonNull
    public final ConstraintLayout cashOutNumContainer2;
    @NonNull
    public final ConstraintLayout cashOutNumContainer3;
    @NonNull
    public final ImageView dollarImage;
    /**
     * Typed ConstraintLayout, so the layout must declare ui_gift_card_container as a
     * ConstraintLayout or subclass for the cast to succeed.
     */
    @NonNull
    public final ConstraintLayout giftCardContainer;
    @NonNull
    public final TextView optionTitle;
    /**
     * Held separately from radioGroup; bind checks only that each id resolves somewhere under
     * root, not that the buttons are children of the group.
     */
    @NonNull
    public final RadioButton radioButton0;
    @NonNull
    public final RadioButton radioButton1;
    @NonNull
    public final RadioButton radioButton2;
    @NonNull
    public final RadioButton radioButton3;
    /**
     * Looked up after all four radio buttons; the group's own presence is checked independently of
     * theirs.
     */
    @NonNull
    public final RadioGroup radioGroup;
    /**
     * A missing ScrollView surfaces only once every option and radio view has resolved, since it
     * comes later in the lookup chain.
     */
    @NonNull
    public final ScrollView scrollView;
    /**
     * Shares the id constant ui_title with BattleEntranceBinding's title; each lookup is scoped to
     * its own root, so the same id in another layout does not clash.
     */
    @NonNull
    public final TextView title;
    /**
     * userDollarContainer and userDollars are the last two lookups; userDollars is reached only
     * when the other 22 views exist, so its absence yields a message naming ui_user_dollars.
     */
    @NonNull
    public final ConstraintLayout userDollarContainer;
    @NonNull
    public final TextView userDollars;

    /**
     * Private: the only caller is bind, which passes only non-null views, so every public field is
     * non-null and, being final, fixed for the life of the instance.
     */
    private CashOutBinding(@NonNull ConstraintLayout rootView,
                           @NonNull ImageView amazonIcon, @NonNull ImageView backButton,
                           @NonNull TextView button, @NonNull TextView cashOutNum0,
                           @NonNull TextView cashOutNum1, @NonNull TextView cashOutNum2,
                           @NonNull TextView cashOutNum3,
                           @NonNull ConstraintLayout cashOutNumContainer0,
                           @NonNull ConstraintLayout cashOutNumContainer1,
                           @NonNull ConstraintLayout cashOutNumContainer2,
                           @NonNull ConstraintLayout cashOutNumContainer3,
                           @NonNull ImageView dollarImage,
                           @NonNull ConstraintLayout giftCardContainer, @NonNull TextView optionTitle,
                           @NonNull RadioButton radioButton0, @NonNull RadioButton radioButton1,
                           @NonNull RadioButton radioButton2, @NonNull RadioButton radioButton3,
                           @NonNull RadioGroup radioGroup, @NonNull ScrollView scrollView,
                           @NonNull TextView title,
                           @NonNull ConstraintLayout userDollarContainer,
                           @NonNull TextView userDollars) {
        this.rootView = rootView;
        this.amazonIcon = amazonIcon;
        this.backButton = backButton;
        this.button = button;
        this.cashOutNum0 = cashOutNum0;
        this.cashOutNum1 = cashOutNum1;
        this.cashOutNum2 = cashOutNum2;
        this.cashOutNum3 = cashOutNum3;
        this.cashOutNumContainer0 = cashOutNumContainer0;
        this.cashOutNumContainer1 = cashOutNumContainer1;
        this.cashOutNumContainer2 = cashOutNumContainer2;
        this.cashOutNumContainer3 = cashOutNumContainer3;
        this.dollarImage = dollarImage;
        this.giftCardContainer = giftCardContainer;
        this.optionTitle = optionTitle;
        this.radioButton0 = radioButton0;
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioGroup = radioGroup;
        this.scrollView = scrollView;
        this.title = title;
        this.userDollarContainer = userDollarContainer;
        this.userDollars = userDollars;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root object that was passed to bind, so its children are exactly the
        // views held in the fields.
        return rootView;
    }

    @NonNull
    public static CashOutBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the layout's own root, not
        // parent; parent, if given, only supplies layout params.
        final View root = inflater.inflate(R.layout.fragment_cash_out, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly;
        // with false, parent may be null and the root is returned unattached.
        if (attachToParent) {
            parent.addView(root);
        }

        // bind receives the inflated root itself, so lookups search the new subtree and never the
        // parent's other children.
        return bind(root);
    }

    @NonNull
    public static CashOutBinding bind(@NonNull View root) {
        // id tracks which lookup is current; the first lookup passes id and later ones repeat the
        // constant, but either way id equals the id being searched when a null check fails.
        int id = R.id.ui_amazon_icon;
        final ImageView amazonIcon = root.findViewById(id);
        // Each nested if advances only on a non-null result; falling out at any level skips the
        // remaining lookups and reaches the throw with id still set to the failed one.
        if (amazonIcon != null) {
            id = R.id.ui_back_button;
            final ImageView backButton = root.findViewById(R.id.ui_back_button);
            if (backButton != null) {
                id = R.id.ui_button;
                final TextView button = root.findViewById(R.id.ui_button);
                if (button != null) {
                    id = R.id.ui_cash_out_num_0;
                    final TextView cashOutNum0 = root.findViewById(
                            R.id.ui_cash_out_num_0);
                    if (cashOutNum0 != null) {
                        id = R.id.ui_cash_out_num_1;
                        final TextView cashOutNum1 = root.findViewById(
                                R.id.ui_cash_out_num_1);
                        if (cashOutNum1 != null) {
                            id = R.id.ui_cash_out_num_2;
                            final TextView cashOutNum2 = root.findViewById(
                                    R.id.ui_cash_out_num_2);
                            if (cashOutNum2 != null) {
                                id = R.id.ui_cash_out_num_3;
                                final TextView cashOutNum3 = root.findViewById(
                                        R.id.ui_cash_out_num_3);
                                if (cashOutNum3 != null) {
                                    id = R.id.ui_cash_out_num_container_0;
                                    final ConstraintLayout cashOutNumContainer0 = root.findViewById(
                                            R.id.ui_cash_out_num_container_0);
                                    if (cashOutNumContainer0 != null) {
                                        id = R.id.ui_cash_out_num_container_1;
                                        final ConstraintLayout cashOutNumContainer1 = root.findViewById(
                                                R.id.ui_cash_out_num_container_1);
                                        if (cashOutNumContainer1 != null) {
                                            id = R.id.ui_cash_out_num_container_2;
                                            final ConstraintLayout cashOutNumContainer2 = root.findViewById(
                                                    R.id.ui_cash_out_num_container_2);
                                            if (cashOutNumContainer2 != null) {
                                                id = R.id.ui_cash_out_num_container_3;
                                                final ConstraintLayout cashOutNumContainer3 = root.findViewById(
                                                        R.id.ui_cash_out_num_container_3);
                                                if (cashOutNumContainer3 != null) {
                                                    id = R.id.ui_dollar_image;
                                                    final ImageView dollarImage = root.findViewById(
                                                            R.id.ui_dollar_image);
                                                    if (dollarImage != null) {
                                                        id = R.id.ui_gift_card_container;
                                                        final ConstraintLayout giftCardContainer = root.findViewById(
                                                                R.id.ui_gift_card_container);
                                                        if (giftCardContainer != null) {
                                                            id = R.id.ui_option_title;
                                                            final TextView optionTitle = root.findViewById(
                                                                    R.id.ui_option_title);
                                                            if (optionTitle != null) {
                                                                id = R.id.ui_radio_button_0;
                                                                final RadioButton radioButton0 = root.findViewById(
                                                                        R.id.ui_radio_button_0);
                                                                if (radioButton0 != null) {
                                                                    id = R.id.ui_radio_button_1;
                                                                    final RadioButton radioButton1 = root.findViewById(
                                                                            R.id.ui_radio_button_1);
                                                                    if (radioButton1 != null) {
                                                                        id = R.id.ui_radio_button_2;
                                                                        final RadioButton radioButton2 = root.findViewById(
                                                                                R.id.ui_radio_button_2);
                                                                        if (radioButton2 != null) {
                                                                            id = R.id.ui_radio_button_3;
                                                                            final RadioButton radioButton3 = root.findViewById(
                                                                                    R.id.ui_radio_button_3);
                                                                            if (radioButton3 != null) {
                                                                                id = R.id.ui_radio_group;
                                                                                final RadioGroup radioGroup = root.findViewById(
                                                                                        R.id.ui_radio_group);
                                                                                if (radioGroup != null) {
                                                                                    id = R.id.ui_scroll_view;
                                                                                    final ScrollView scrollView = root.findViewById(
                                                                                            R.id.ui_scroll_view);
                                                                                    if (scrollView != null) {
                                                                                        id = R.id.ui_title;
                                                                                        final TextView title = root.findViewById(R.id.ui_title);
                                                                                        if (title != null) {
                                                                                            id = R.id.ui_user_dollar_container;
                                                                                            final ConstraintLayout userDollarContainer = root.findViewById(
                                                                                                    R.id.ui_user_dollar_container);
                                                                                            if (userDollarContainer != null) {
                                                                                                id = R.id.ui_user_dollars;
                                                                                                final TextView userDollars = root.findViewById(
                                                                                                        R.id.ui_user_dollars);
                                                                                                if (userDollars != null) {
                                                                                                    // Reached only when all 23 lookups succeeded; the
                                                                                                    // cast requires the layout's root element to be a
                                                                                                    // ConstraintLayout.
                                                                                                    return new CashOutBinding((ConstraintLayout) root,
                                                                                                            amazonIcon, backButton, button, cashOutNum0,
                                                                                                            cashOutNum1, cashOutNum2, cashOutNum3,
                                                                                                            cashOutNumContainer0, cashOutNumContainer1,
                                                                                                            cashOutNumContainer2, cashOutNumContainer3,
                                                                                                            dollarImage, giftCardContainer, optionTitle,
                                                                                                            radioButton0, radioButton1, radioButton2,
                                                                                                            radioButton3, radioGroup, scrollView,
                                                                                                            title, userDollarContainer, userDollars);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName yields the full name, in the form package:id/entry, for the id that
        // failed; e.g. with only the radio group absent, the message ends in id/ui_radio_group.
        final String missingId = root.getResources().getResourceName(id);
        // Throws instead of returning null, so callers cannot test the result; the layout must
        // declare every required id for bind to succeed.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(
                        missingId
                )
        );
    }
}
