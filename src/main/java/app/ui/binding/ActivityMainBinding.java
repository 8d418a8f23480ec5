/*
 * Holds typed references to the views of the activity_main layout, so callers reach them without
 * repeated lookups. Either inflate method builds the view tree from that layout and hands it to
 * bind. Bind looks up every required view by id, wraps five included sub-layouts in their own
 * binding objects, and only then calls the private constructor. The fields are final and set once,
 * so a binding always reflects the tree it was built from, and a new tree needs a new instance. A
 * missing view stops binding with a NullPointerException naming the first absent id, so a partly
 * filled binding is never returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.MarqueeTextView;
import app.fennetia.sdk.view.TextWriter;
import app.member.center.jp.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is kept private and exposed through getRoot, which satisfies the
   * ViewBinding contract with the concrete ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout fullScreenMask;

  @NonNull
  public final LinearLayout toraImageViewContainer;

  /**
   * TextWriter is a custom view type from the sdk view package. Bind assigns the view found under
   * toraTalkContent to it, so a view of another class under that id fails with a
   * ClassCastException during binding.
   */
  @NonNull
  public final TextWriter toraTalkContent;

  @NonNull
  public final LinearLayout toraTalkDialogContainer;

  @NonNull
  public final TextView toraTitle;

  @NonNull
  public final TextView uiButtonNegative;

  @NonNull
  public final TextView uiButtonPositive;

  @NonNull
  public final TextView uiButtonPositiveHint;

  @NonNull
  public final FrameLayout uiContainer;

  /**
   * This field holds the binding of an included sub-layout rather than a raw view. Bind finds the
   * include by uiDollarContainer and passes it to DollarHintBinding.bind, so the include's
   * children are reached through this object.
   */
  @NonNull
  public final DollarHintBinding uiDollarContainer;

  @NonNull
  public final ImageView uiFriendTab;

  @NonNull
  public final TextView uiFriendTabHint;

  /**
   * Nested GemContainerBinding that exposes the gem image and the count inside the included layout
   * found under uiGemContainer.
   */
  @NonNull
  public final GemContainerBinding uiGemContainer;

  @NonNull
  public final ImageView uiGiftTab;

  @NonNull
  public final LinearLayout uiGiftTabArrowContainer;

  @NonNull
  public final ConstraintLayout uiLoginLandscape;

  @NonNull
  public final ImageView uiLoginLogo;

  @NonNull
  public final ImageView uiMainTab;

  @NonNull
  public final LinearLayout uiMainTabArrowContainer;

  @NonNull
  public final MarqueeTextView uiMarquee;

  @NonNull
  public final LinearLayout uiMarqueeContainer;

  @NonNull
  public final ImageView uiMissionTab;

  @NonNull
  public final LinearLayout uiMissionTabArrowContainer;

  @NonNull
  public final TextView uiMissionTabHint;

  /**
   * Nested binding for the include found under uiMultiplierBar. It is built by
   * MissionMultiplierBinding.bind during this class's bind.
   */
  @NonNull
  public final MissionMultiplierBinding uiMultiplierBar;

  @NonNull
  public final LinearLayout uiNav;

  @NonNull
  public final FrameLayout uiNavLeftSpaceHelper;

  @NonNull
  public final FrameLayout uiNavRightSpaceHelper;

  @NonNull
  public final FrameLayout uiNavShadow;

  @NonNull
  public final ImageView uiSettingsTab;

  /**
   * Nested binding for the include found under uiSharedSnsBuffer. It is built by
   * GiftShareItemBinding.bind.
   */
  @NonNull
  public final GiftShareItemBinding uiSharedSnsBuffer;

  @NonNull
  public final ImageView uiTest;

  /**
   * Nested binding for the include found under uiTicketContainer. It is built by
   * TicketCountBinding.bind.
   */
  @NonNull
  public final TicketCountBinding uiTicketContainer;

  @NonNull
  public final TextView uiToraTapToContinue;

  @NonNull
  public final ImageView uiTwitterSharingBuffer;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null. Its parameter order must match the argument order in the call at the end of
   * bind. Adding a view therefore means extending the fields, this list and that call together.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fullScreenMask, @NonNull LinearLayout toraImageViewContainer,
      @NonNull TextWriter toraTalkContent, @NonNull LinearLayout toraTalkDialogContainer,
      @NonNull TextView toraTitle, @NonNull TextView uiButtonNegative,
      @NonNull TextView uiButtonPositive, @NonNull TextView uiButtonPositiveHint,
      @NonNull FrameLayout uiContainer, @NonNull DollarHintBinding uiDollarContainer,
      @NonNull ImageView uiFriendTab, @NonNull TextView uiFriendTabHint,
      @NonNull GemContainerBinding uiGemContainer, @NonNull ImageView uiGiftTab,
      @NonNull LinearLayout uiGiftTabArrowContainer, @NonNull ConstraintLayout uiLoginLandscape,
      @NonNull ImageView uiLoginLogo, @NonNull ImageView uiMainTab,
      @NonNull LinearLayout uiMainTabArrowContainer, @NonNull MarqueeTextView uiMarquee,
      @NonNull LinearLayout uiMarqueeContainer, @NonNull ImageView uiMissionTab,
      @NonNull LinearLayout uiMissionTabArrowContainer, @NonNull TextView uiMissionTabHint,
      @NonNull MissionMultiplierBinding uiMultiplierBar, @NonNull LinearLayout uiNav,
      @NonNull FrameLayout uiNavLeftSpaceHelper, @NonNull FrameLayout uiNavRightSpaceHelper,
      @NonNull FrameLayout uiNavShadow, @NonNull ImageView uiSettingsTab,
      @NonNull GiftShareItemBinding uiSharedSnsBuffer, @NonNull ImageView uiTest,
      @NonNull TicketCountBinding uiTicketContainer, @NonNull TextView uiToraTapToContinue,
      @NonNull ImageView uiTwitterSharingBuffer) {
    // Each final field is assigned exactly once here, so the references cannot be swapped for
    // other views later.
    this.rootView = rootView;
    this.fullScreenMask = fullScreenMask;
    this.toraImageViewContainer = toraImageViewContainer;
    this.toraTalkContent = toraTalkContent;
    this.toraTalkDialogContainer = toraTalkDialogContainer;
    this.toraTitle = toraTitle;
    this.uiButtonNegative = uiButtonNegative;
    this.uiButtonPositive = uiButtonPositive;
    this.uiButtonPositiveHint = uiButtonPositiveHint;
    this.uiContainer = uiContainer;
    this.uiDollarContainer = uiDollarContainer;
    this.uiFriendTab = uiFriendTab;
    this.uiFriendTabHint = uiFriendTabHint;
    this.uiGemContainer = uiGemContainer;
    this.uiGiftTab = uiGiftTab;
    this.uiGiftTabArrowContainer = uiGiftTabArrowContainer;
    this.uiLoginLandscape = uiLoginLandscape;
    this.uiLoginLogo = uiLoginLogo;
    this.uiMainTab = uiMainTab;
    this.uiMainTabArrowContainer = uiMainTabArrowContainer;
    this.uiMarquee = uiMarquee;
    this.uiMarqueeContainer = uiMarqueeContainer;
    this.uiMissionTab = uiMissionTab;
    this.uiMissionTabArrowContainer = uiMissionTabArrowContainer;
    this.uiMissionTabHint = uiMissionTabHint;
    this.uiMultiplierBar = uiMultiplierBar;
    this.uiNav = uiNav;
    this.uiNavLeftSpaceHelper = uiNavLeftSpaceHelper;
    this.uiNavRightSpaceHelper = uiNavRightSpaceHelper;
    this.uiNavShadow = uiNavShadow;
    this.uiSettingsTab = uiSettingsTab;
    this.uiSharedSnsBuffer = uiSharedSnsBuffer;
    this.uiTest = uiTest;
    this.uiTicketContainer = uiTicketContainer;
    this.uiToraTapToContinue = uiToraTapToContinue;
    this.uiTwitterSharingBuffer = uiTwitterSharingBuffer;
  }

  /**
   * Returns the view that was passed to bind. When the binding is created through inflate, that is
   * the top-level view of activity_main.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent. The inflated root gets no layout params from a parent and is not
   * attached, so the caller must place getRoot itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater uses parent only to build layout params and returns the
    // layout's own root instead of parent. Bind relies on that root being the ConstraintLayout it
    // casts. Attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching. If a view is missing, the exception is thrown with the root
    // already added to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the required ids, including one inflated elsewhere.
   * findViewById searches rootView and all its descendants, so the ids may sit at any depth.
   * rootView itself must be a ConstraintLayout.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // Labeled block: each lookup sets id first and breaks out on null, so after the block id names
    // the view that was absent. Reaching the return inside the block means every lookup succeeded.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. For example, if toraTitle and
      // uiNav were both absent, only toraTitle's id would be reported.
      id = R.id.fullScreenMask;
      ConstraintLayout fullScreenMask = rootView.findViewById(id);
      if (fullScreenMask == null) {
        break missingId;
      }

      id = R.id.toraImageViewContainer;
      LinearLayout toraImageViewContainer = rootView.findViewById(id);
      if (toraImageViewContainer == null) {
        break missingId;
      }

      id = R.id.toraTalkContent;
      TextWriter toraTalkContent = rootView.findViewById(id);
      if (toraTalkContent == null) {
        break missingId;
      }

      id = R.id.toraTalkDialogContainer;
      LinearLayout toraTalkDialogContainer = rootView.findViewById(id);
      if (toraTalkDialogContainer == null) {
        break missingId;
      }

      id = R.id.toraTitle;
      TextView toraTitle = rootView.findViewById(id);
      if (toraTitle == null) {
        break missingId;
      }

      id = R.id.uiButtonNegative;
      TextView uiButtonNegative = rootView.findViewById(id);
      if (uiButtonNegative == null) {
        break missingId;
      }

      id = R.id.uiButtonPositive;
      TextView uiButtonPositive = rootView.findViewById(id);
      if (uiButtonPositive == null) {
        break missingId;
      }

      id = R.id.uiButtonPositiveHint;
      TextView uiButtonPositiveHint = rootView.findViewById(id);
      if (uiButtonPositiveHint == null) {
        break missingId;
      }

      id = R.id.uiContainer;
      FrameLayout uiContainer = rootView.findViewById(id);
      if (uiContainer == null) {
        break missingId;
      }

      id = R.id.uiDollarContainer;
      // Included layouts are found as a plain View by the include's id and then wrapped by their
      // own binding's bind.
      View uiDollarContainer = rootView.findViewById(id);
      if (uiDollarContainer == null) {
        break missingId;
      }
      // The nested bind runs before the later views here are checked. Any error it raises for its
      // own children therefore appears ahead of a missing id further down this list.
      DollarHintBinding binduiDollarContainer = DollarHintBinding.bind(uiDollarContainer);

      id = R.id.uiFriendTab;
      ImageView uiFriendTab = rootView.findViewById(id);
      if (uiFriendTab == null) {
        break missingId;
      }

      id = R.id.uiFriendTabHint;
      TextView uiFriendTabHint = rootView.findViewById(id);
      if (uiFriendTabHint == null) {
        break missingId;
      }

      id = R.id.uiGemContainer;
      View uiGemContainer = rootView.findViewById(id);
      if (uiGemContainer == null) {
        break missingId;
      }
      // GemContainerBinding.bind throws its own NullPointerException if the gem image or the count
      // is absent inside this include. It also casts this view to ConstraintLayout.
      GemContainerBinding binduiGemContainer = GemContainerBinding.bind(uiGemContainer);

      id = R.id.uiGiftTab;
      ImageView uiGiftTab = rootView.findViewById(id);
      if (uiGiftTab == null) {
        break missingId;
      }

      id = R.id.uiGiftTabArrowContainer;
      LinearLayout uiGiftTabArrowContainer = rootView.findViewById(id);
      if (uiGiftTabArrowContainer == null) {
        break missingId;
      }

      id = R.id.uiLoginLandscape;
      ConstraintLayout uiLoginLandscape = rootView.findViewById(id);
      if (uiLoginLandscape == null) {
        break missingId;
      }

      id = R.id.uiLoginLogo;
      ImageView uiLoginLogo = rootView.findViewById(id);
      if (uiLoginLogo == null) {
        break missingId;
      }

      id = R.id.uiMainTab;
      ImageView uiMainTab = rootView.findViewById(id);
      if (uiMainTab == null) {
        break missingId;
      }

      id = R.id.uiMainTabArrowContainer;
      LinearLayout uiMainTabArrowContainer = rootView.findViewById(id);
      if (uiMainTabArrowContainer == null) {
        break missingId;
      }

      id = R.id.uiMarquee;
      // The result is assigned to the custom MarqueeTextView type, so a view of another class
      // under uiMarquee fails with a ClassCastException at this assignment.
      MarqueeTextView uiMarquee = rootView.findViewById(id);
      if (uiMarquee == null) {
        break missingId;
      }

      id = R.id.uiMarqueeContainer;
      LinearLayout uiMarqueeContainer = rootView.findViewById(id);
      if (uiMarqueeContainer == null) {
        break missingId;
      }

      id = R.id.uiMissionTab;
      ImageView uiMissionTab = rootView.findViewById(id);
      if (uiMissionTab == null) {
        break missingId;
      }

      id = R.id.uiMissionTabArrowContainer;
      LinearLayout uiMissionTabArrowContainer = rootView.findViewById(id);
      if (uiMissionTabArrowContainer == null) {
        break missingId;
      }

      id = R.id.uiMissionTabHint;
      TextView uiMissionTabHint = rootView.findViewById(id);
      if (uiMissionTabHint == null) {
        break missingId;
      }

      id = R.id.uiMultiplierBar;
      View uiMultiplierBar = rootView.findViewById(id);
      if (uiMultiplierBar == null) {
        break missingId;
      }
      MissionMultiplierBinding binduiMultiplierBar = MissionMultiplierBinding.bind(uiMultiplierBar);

      id = R.id.uiNav;
      LinearLayout uiNav = rootView.findViewById(id);
      if (uiNav == null) {
        break missingId;
      }

      id = R.id.uiNavLeftSpaceHelper;
      FrameLayout uiNavLeftSpaceHelper = rootView.findViewById(id);
      if (uiNavLeftSpaceHelper == null) {
        break missingId;
      }

      id = R.id.uiNavRightSpaceHelper;
      FrameLayout uiNavRightSpaceHelper = rootView.findViewById(id);
      if (uiNavRightSpaceHelper == null) {
        break missingId;
      }

      id = R.id.uiNavShadow;
      FrameLayout uiNavShadow = rootView.findViewById(id);
      if (uiNavShadow == null) {
        break missingId;
      }

      id = R.id.uiSettingsTab;
      ImageView uiSettingsTab = rootView.findViewById(id);
      if (uiSettingsTab == null) {
        break missingId;
      }

      id = R.id.uiSharedSnsBuffer;
      View uiSharedSnsBuffer = rootView.findViewById(id);
      if (uiSharedSnsBuffer == null) {
        break missingId;
      }
      GiftShareItemBinding binduiSharedSnsBuffer = GiftShareItemBinding.bind(uiSharedSnsBuffer);

      id = R.id.uiTest;
      ImageView uiTest = rootView.findViewById(id);
      if (uiTest == null) {
        break missingId;
      }

      id = R.id.uiTicketContainer;
      View uiTicketContainer = rootView.findViewById(id);
      if (uiTicketContainer == null) {
        break missingId;
      }
      TicketCountBinding binduiTicketContainer = TicketCountBinding.bind(uiTicketContainer);

      id = R.id.uiToraTapToContinue;
      TextView uiToraTapToContinue = rootView.findViewById(id);
      if (uiToraTapToContinue == null) {
        break missingId;
      }

      id = R.id.uiTwitterSharingBuffer;
      ImageView uiTwitterSharingBuffer = rootView.findViewById(id);
      if (uiTwitterSharingBuffer == null) {
        break missingId;
      }

      // rootView is cast only here, after all lookups. A root of the wrong type is therefore
      // reported only once every id has been found.
      return new ActivityMainBinding((ConstraintLayout) rootView, fullScreenMask,
          toraImageViewContainer, toraTalkContent, toraTalkDialogContainer, toraTitle,
          uiButtonNegative, uiButtonPositive, uiButtonPositiveHint, uiContainer,
          binduiDollarContainer, uiFriendTab, uiFriendTabHint, binduiGemContainer, uiGiftTab,
          uiGiftTabArrowContainer, uiLoginLandscape, uiLoginLogo, uiMainTab, uiMainTabArrowContainer,
          uiMarquee, uiMarqueeContainer, uiMissionTab, uiMissionTabArrowContainer, uiMissionTabHint,
          binduiMultiplierBar, uiNav, uiNavLeftSpaceHelper, uiNavRightSpaceHelper, uiNavShadow,
          uiSettingsTab, binduiSharedSnsBuffer, uiTest, binduiTicketContainer, uiToraTapToContinue,
          uiTwitterSharingBuffer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so the @NonNull return type holds for
    // every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
