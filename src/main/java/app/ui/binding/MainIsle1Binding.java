/*
 * Gives typed, final references to the views of one screen whose root is a ConstraintLayout, so
 * callers can reach them without searching the view tree themselves. The static bind method is the
 * only way to get an instance. It looks up every required id under the given root and, if all are
 * found, passes the views in one long fixed order to the private constructor, which stores each in
 * the field of the same name. If any lookup returns null, bind throws a NullPointerException
 * naming that id instead, so no instance with a null field is ever built. getRoot hands back the
 * root that bind was given, cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.view.CollectibleItem;
import app.member.center.jp.R;

/**
 * Declared final and holding only final fields, so an instance never changes after bind returns
 * it. It keeps a reference to every view it looked up for as long as the instance itself stays
 * reachable.
 */
public final class MainIsle1Binding implements ViewBinding {
  /**
   * Root of the bound tree. It is the very object passed to bind, cast to ConstraintLayout, and is
   * private so callers read it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.uiBonusHourImageView. Several field names drop the View, TextView or Iv
   * ending of their ids, so match this class to the layout by the ids in bind, not by field names.
   */
  @NonNull
  public final ImageView bonusHourImage;

  /**
   * Typed LinearLayout. The layout must declare a LinearLayout, or a subclass of it, under this
   * id, or bind fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LinearLayout bonusHourTimerContainer;

  @NonNull
  public final LinearLayout bonusImageHelper;

  /**
   * The two dark-clover items, indices 0 and 1, are bound as CollectibleItem from
   * app.fennetia.sdk.view, so the layout must use that class or a subclass under each id.
   */
  @NonNull
  public final CollectibleItem darkCloverImage0;

  @NonNull
  public final CollectibleItem darkCloverImage1;

  /**
   * The game-center group is a RelativeLayout container, a finger image, a text, and a window. The
   * window carries an arrow container, a gain text and a progress bar, mirroring the per-position
   * groups below.
   */
  @NonNull
  public final RelativeLayout gameCenterContainer;

  @NonNull
  public final ImageView gameCenterFinger;

  @NonNull
  public final TextView gameCenterText;

  @NonNull
  public final LinearLayout gameCenterWindow;

  @NonNull
  public final LinearLayout gameCenterWindowArrowContainer;

  @NonNull
  public final TextView gameCenterWindowGain;

  /**
   * Bound from R.id.uiGameCenterWindow_progress, whose id ends in an underscore suffix, unlike
   * most of its sibling ids.
   */
  @NonNull
  public final ProgressBar gameCenterWindowProgress;

  /**
   * Isle positions 0 through 6 each get the same five views: a RelativeLayout container, a
   * TextView, a LinearLayout window, a gain TextView and a ProgressBar. Position 5 alone adds a
   * sixth, an arrow container.
   */
  @NonNull
  public final RelativeLayout isle1Position0Container;

  @NonNull
  public final TextView isle1Position0Text;

  @NonNull
  public final LinearLayout isle1Position0Window;

  @NonNull
  public final TextView isle1Position0WindowGain;

  /**
   * Its id is uiIsle1Position0Window_remove_progress. Every isle position's progress bar uses this
   * _remove_progress ending, while the game-center bar uses plain _progress.
   */
  @NonNull
  public final ProgressBar isle1Position0WindowProgress;

  @NonNull
  public final RelativeLayout isle1Position1Container;

  @NonNull
  public final TextView isle1Position1Text;

  @NonNull
  public final LinearLayout isle1Position1Window;

  @NonNull
  public final TextView isle1Position1WindowGain;

  @NonNull
  public final ProgressBar isle1Position1WindowProgress;

  @NonNull
  public final RelativeLayout isle1Position2Container;

  @NonNull
  public final TextView isle1Position2Text;

  @NonNull
  public final LinearLayout isle1Position2Window;

  @NonNull
  public final TextView isle1Position2WindowGain;

  @NonNull
  public final ProgressBar isle1Position2WindowProgress;

  @NonNull
  public final RelativeLayout isle1Position3Container;

  @NonNull
  public final TextView isle1Position3Text;

  @NonNull
  public final LinearLayout isle1Position3Window;

  @NonNull
  public final TextView isle1Position3WindowGain;

  @NonNull
  public final ProgressBar isle1Position3WindowProgress;

  @NonNull
  public final RelativeLayout isle1Position4Container;

  @NonNull
  public final TextView isle1Position4Text;

  @NonNull
  public final LinearLayout isle1Position4Window;

  @NonNull
  public final TextView isle1Position4WindowGain;

  @NonNull
  public final ProgressBar isle1Position4WindowProgress;

  @NonNull
  public final RelativeLayout isle1Position5Container;

  @NonNull
  public final TextView isle1Position5Text;

  @NonNull
  public final LinearLayout isle1Position5Window;

  /**
   * Among positions 0 to 6, only position 5 has an arrow container field. Code that loops over
   * positions cannot expect this field for the other indices.
   */
  @NonNull
  public final LinearLayout isle1Position5WindowArrowContainer;

  @NonNull
  public final TextView isle1Position5WindowGain;

  @NonNull
  public final ProgressBar isle1Position5WindowProgress;

  @NonNull
  public final RelativeLayout isle1Position6Container;

  @NonNull
  public final TextView isle1Position6Text;

  @NonNull
  public final LinearLayout isle1Position6Window;

  @NonNull
  public final TextView isle1Position6WindowGain;

  @NonNull
  public final ProgressBar isle1Position6WindowProgress;

  /**
   * Bound from R.id.uiIsleIv.
   */
  @NonNull
  public final ImageView isleImage;

  /**
   * Two ladybug items, indices 0 and 1, typed CollectibleItem like the clover and star items.
   */
  @NonNull
  public final CollectibleItem ladybugImage0;

  @NonNull
  public final CollectibleItem ladybugImage1;

  /**
   * The light-clover items bound here are numbered 1 to 3, 5 to 9 and 12 to 21; no field exists
   * for 4, 10 or 11. Fields are ordered by name as text (1, 12, ..., 19, 2, 20, 21, 3, ...). The
   * constructor parameters, the assignments and bind's lookups follow that same order, so a new
   * entry must go in at the matching spot in all of them.
   */
  @NonNull
  public final CollectibleItem lightCloverImage1;

  @NonNull
  public final CollectibleItem lightCloverImage12;

  @NonNull
  public final CollectibleItem lightCloverImage13;

  @NonNull
  public final CollectibleItem lightCloverImage14;

  @NonNull
  public final CollectibleItem lightCloverImage15;

  @NonNull
  public final CollectibleItem lightCloverImage16;

  @NonNull
  public final CollectibleItem lightCloverImage17;

  @NonNull
  public final CollectibleItem lightCloverImage18;

  @NonNull
  public final CollectibleItem lightCloverImage19;

  @NonNull
  public final CollectibleItem lightCloverImage2;

  @NonNull
  public final CollectibleItem lightCloverImage20;

  @NonNull
  public final CollectibleItem lightCloverImage21;

  @NonNull
  public final CollectibleItem lightCloverImage3;

  @NonNull
  public final CollectibleItem lightCloverImage5;

  @NonNull
  public final CollectibleItem lightCloverImage6;

  @NonNull
  public final CollectibleItem lightCloverImage7;

  @NonNull
  public final CollectibleItem lightCloverImage8;

  @NonNull
  public final CollectibleItem lightCloverImage9;

  /**
   * Typed ImageView and required like every other field, so the layout must contain it even when
   * nothing is shown in it.
   */
  @NonNull
  public final ImageView powerFailureWarningSign;

  /**
   * The random-play views are a background image, a bonus-timer text and a button-like text. They
   * are looked up in this order near the end of bind.
   */
  @NonNull
  public final ImageView randomPlayBg;

  @NonNull
  public final TextView randomPlayBonusTimer;

  /**
   * Typed TextView, not Button. A Button declared in the layout still fits, because Button extends
   * TextView.
   */
  @NonNull
  public final TextView randomPlayButton;

  /**
   * Nine star items, indices 0 to 8. Their lookups are the last ones in bind, so one of them is
   * reported only when every earlier view was found.
   */
  @NonNull
  public final CollectibleItem starImage0;

  @NonNull
  public final CollectibleItem starImage1;

  @NonNull
  public final CollectibleItem starImage2;

  @NonNull
  public final CollectibleItem starImage3;

  @NonNull
  public final CollectibleItem starImage4;

  @NonNull
  public final CollectibleItem starImage5;

  @NonNull
  public final CollectibleItem starImage6;

  @NonNull
  public final CollectibleItem starImage7;

  @NonNull
  public final CollectibleItem starImage8;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor stores its arguments without checking them. The parameter order must match the
   * argument list at the end of bind exactly. Many neighbouring parameters share a type, so
   * swapping two CollectibleItem or TextView arguments still compiles but wires a field to the
   * wrong view.
   */
  private MainIsle1Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView bonusHourImage,
      @NonNull LinearLayout bonusHourTimerContainer, @NonNull LinearLayout bonusImageHelper,
      @NonNull CollectibleItem darkCloverImage0, @NonNull CollectibleItem darkCloverImage1,
      @NonNull RelativeLayout gameCenterContainer, @NonNull ImageView gameCenterFinger,
      @NonNull TextView gameCenterText, @NonNull LinearLayout gameCenterWindow,
      @NonNull LinearLayout gameCenterWindowArrowContainer, @NonNull TextView gameCenterWindowGain,
      @NonNull ProgressBar gameCenterWindowProgress,
      @NonNull RelativeLayout isle1Position0Container, @NonNull TextView isle1Position0Text,
      @NonNull LinearLayout isle1Position0Window, @NonNull TextView isle1Position0WindowGain,
      @NonNull ProgressBar isle1Position0WindowProgress,
      @NonNull RelativeLayout isle1Position1Container, @NonNull TextView isle1Position1Text,
      @NonNull LinearLayout isle1Position1Window, @NonNull TextView isle1Position1WindowGain,
      @NonNull ProgressBar isle1Position1WindowProgress,
      @NonNull RelativeLayout isle1Position2Container, @NonNull TextView isle1Position2Text,
      @NonNull LinearLayout isle1Position2Window, @NonNull TextView isle1Position2WindowGain,
      @NonNull ProgressBar isle1Position2WindowProgress,
      @NonNull RelativeLayout isle1Position3Container, @NonNull TextView isle1Position3Text,
      @NonNull LinearLayout isle1Position3Window, @NonNull TextView isle1Position3WindowGain,
      @NonNull ProgressBar isle1Position3WindowProgress,
      @NonNull RelativeLayout isle1Position4Container, @NonNull TextView isle1Position4Text,
      @NonNull LinearLayout isle1Position4Window, @NonNull TextView isle1Position4WindowGain,
      @NonNull ProgressBar isle1Position4WindowProgress,
      @NonNull RelativeLayout isle1Position5Container, @NonNull TextView isle1Position5Text,
      @NonNull LinearLayout isle1Position5Window,
      @NonNull LinearLayout isle1Position5WindowArrowContainer,
      @NonNull TextView isle1Position5WindowGain,
      @NonNull ProgressBar isle1Position5WindowProgress,
      @NonNull RelativeLayout isle1Position6Container, @NonNull TextView isle1Position6Text,
      @NonNull LinearLayout isle1Position6Window, @NonNull TextView isle1Position6WindowGain,
      @NonNull ProgressBar isle1Position6WindowProgress, @NonNull ImageView isleImage,
      @NonNull CollectibleItem ladybugImage0, @NonNull CollectibleItem ladybugImage1,
      @NonNull CollectibleItem lightCloverImage1, @NonNull CollectibleItem lightCloverImage12,
      @NonNull CollectibleItem lightCloverImage13, @NonNull CollectibleItem lightCloverImage14,
      @NonNull CollectibleItem lightCloverImage15, @NonNull CollectibleItem lightCloverImage16,
      @NonNull CollectibleItem lightCloverImage17, @NonNull CollectibleItem lightCloverImage18,
      @NonNull CollectibleItem lightCloverImage19, @NonNull CollectibleItem lightCloverImage2,
      @NonNull CollectibleItem lightCloverImage20, @NonNull CollectibleItem lightCloverImage21,
      @NonNull CollectibleItem lightCloverImage3, @NonNull CollectibleItem lightCloverImage5,
      @NonNull CollectibleItem lightCloverImage6, @NonNull CollectibleItem lightCloverImage7,
      @NonNull CollectibleItem lightCloverImage8, @NonNull CollectibleItem lightCloverImage9,
      @NonNull ImageView powerFailureWarningSign, @NonNull ImageView randomPlayBg,
      @NonNull TextView randomPlayBonusTimer, @NonNull TextView randomPlayButton,
      @NonNull CollectibleItem starImage0, @NonNull CollectibleItem starImage1,
      @NonNull CollectibleItem starImage2, @NonNull CollectibleItem starImage3,
      @NonNull CollectibleItem starImage4, @NonNull CollectibleItem starImage5,
      @NonNull CollectibleItem starImage6, @NonNull CollectibleItem starImage7,
      @NonNull CollectibleItem starImage8) {
    // Each parameter goes to the field of the same name. Because all fields are final, leaving any
    // of them unassigned here is a compile error.
    this.rootView = rootView;
    this.bonusHourImage = bonusHourImage;
    this.bonusHourTimerContainer = bonusHourTimerContainer;
    this.bonusImageHelper = bonusImageHelper;
    this.darkCloverImage0 = darkCloverImage0;
    this.darkCloverImage1 = darkCloverImage1;
    this.gameCenterContainer = gameCenterContainer;
    this.gameCenterFinger = gameCenterFinger;
    this.gameCenterText = gameCenterText;
    this.gameCenterWindow = gameCenterWindow;
    this.gameCenterWindowArrowContainer = gameCenterWindowArrowContainer;
    this.gameCenterWindowGain = gameCenterWindowGain;
    this.gameCenterWindowProgress = gameCenterWindowProgress;
    this.isle1Position0Container = isle1Position0Container;
    this.isle1Position0Text = isle1Position0Text;
    this.isle1Position0Window = isle1Position0Window;
    this.isle1Position0WindowGain = isle1Position0WindowGain;
    this.isle1Position0WindowProgress = isle1Position0WindowProgress;
    this.isle1Position1Container = isle1Position1Container;
    this.isle1Position1Text = isle1Position1Text;
    this.isle1Position1Window = isle1Position1Window;
    this.isle1Position1WindowGain = isle1Position1WindowGain;
    this.isle1Position1WindowProgress = isle1Position1WindowProgress;
    this.isle1Position2Container = isle1Position2Container;
    this.isle1Position2Text = isle1Position2Text;
    this.isle1Position2Window = isle1Position2Window;
    this.isle1Position2WindowGain = isle1Position2WindowGain;
    this.isle1Position2WindowProgress = isle1Position2WindowProgress;
    this.isle1Position3Container = isle1Position3Container;
    this.isle1Position3Text = isle1Position3Text;
    this.isle1Position3Window = isle1Position3Window;
    this.isle1Position3WindowGain = isle1Position3WindowGain;
    this.isle1Position3WindowProgress = isle1Position3WindowProgress;
    this.isle1Position4Container = isle1Position4Container;
    this.isle1Position4Text = isle1Position4Text;
    this.isle1Position4Window = isle1Position4Window;
    this.isle1Position4WindowGain = isle1Position4WindowGain;
    this.isle1Position4WindowProgress = isle1Position4WindowProgress;
    this.isle1Position5Container = isle1Position5Container;
    this.isle1Position5Text = isle1Position5Text;
    this.isle1Position5Window = isle1Position5Window;
    // Inserted between the window and the gain text, the same place the parameter and bind's
    // lookup take for this extra position-5 view.
    this.isle1Position5WindowArrowContainer = isle1Position5WindowArrowContainer;
    this.isle1Position5WindowGain = isle1Position5WindowGain;
    this.isle1Position5WindowProgress = isle1Position5WindowProgress;
    this.isle1Position6Container = isle1Position6Container;
    this.isle1Position6Text = isle1Position6Text;
    this.isle1Position6Window = isle1Position6Window;
    this.isle1Position6WindowGain = isle1Position6WindowGain;
    this.isle1Position6WindowProgress = isle1Position6WindowProgress;
    this.isleImage = isleImage;
    this.ladybugImage0 = ladybugImage0;
    this.ladybugImage1 = ladybugImage1;
    this.lightCloverImage1 = lightCloverImage1;
    this.lightCloverImage12 = lightCloverImage12;
    this.lightCloverImage13 = lightCloverImage13;
    this.lightCloverImage14 = lightCloverImage14;
    this.lightCloverImage15 = lightCloverImage15;
    this.lightCloverImage16 = lightCloverImage16;
    this.lightCloverImage17 = lightCloverImage17;
    this.lightCloverImage18 = lightCloverImage18;
    this.lightCloverImage19 = lightCloverImage19;
    this.lightCloverImage2 = lightCloverImage2;
    this.lightCloverImage20 = lightCloverImage20;
    this.lightCloverImage21 = lightCloverImage21;
    this.lightCloverImage3 = lightCloverImage3;
    this.lightCloverImage5 = lightCloverImage5;
    this.lightCloverImage6 = lightCloverImage6;
    this.lightCloverImage7 = lightCloverImage7;
    this.lightCloverImage8 = lightCloverImage8;
    this.lightCloverImage9 = lightCloverImage9;
    this.powerFailureWarningSign = powerFailureWarningSign;
    this.randomPlayBg = randomPlayBg;
    this.randomPlayBonusTimer = randomPlayBonusTimer;
    this.randomPlayButton = randomPlayButton;
    this.starImage0 = starImage0;
    this.starImage1 = starImage1;
    this.starImage2 = starImage2;
    this.starImage3 = starImage3;
    this.starImage4 = starImage4;
    this.starImage5 = starImage5;
    this.starImage6 = starImage6;
    this.starImage7 = starImage7;
    this.starImage8 = starImage8;
  }

  /**
   * Overrides ViewBinding.getRoot and narrows the return type from View to ConstraintLayout, so
   * callers get layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root without any lookup, so every call gives the same object.
    return rootView;
  }

  /**
   * Takes an already-inflated view, not a layout id. Each id is searched with findViewById, which
   * checks rootView and all its descendants; if an id appears twice, the first match found is
   * bound. rootView must itself be a ConstraintLayout, but that is checked only by the cast when
   * the instance is built.
   */
  @NonNull
  public static MainIsle1Binding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block
    // with its id kept for the error message.
    int id;
    // The label shares its name with the String declared after the block. Java keeps labels and
    // variables in separate namespaces, so both compile. The success path inside the block ends in
    // return, so the code after the block runs only after a break.
    missingId: {
      // id is declared outside the block and set before each lookup, so after a break it still
      // names the view that was missing. For example, if the first five lookups succeed and
      // uiGameCenterContainer is absent, id holds R.id.uiGameCenterContainer when control reaches
      // the message code.
      id = R.id.uiBonusHourImageView;
      // findViewById is generic, so the cast to ImageView happens at this assignment. A view of an
      // unrelated class under this id throws a ClassCastException here instead of taking the null
      // branch.
      ImageView bonusHourImage = rootView.findViewById(id);
      // Null means no view in rootView's subtree carries this id. Leaving at once skips all later
      // lookups, so only the first missing view is ever reported.
      if (bonusHourImage == null) {
        break missingId;
      }

      id = R.id.uiBonusHourTimerContainer;
      LinearLayout bonusHourTimerContainer = rootView.findViewById(id);
      if (bonusHourTimerContainer == null) {
        break missingId;
      }

      id = R.id.uiBonusImageHelper;
      LinearLayout bonusImageHelper = rootView.findViewById(id);
      if (bonusImageHelper == null) {
        break missingId;
      }

      id = R.id.uiDarkCloverImage0;
      // The same cast rule holds for the custom type: a plain ImageView under this id fails with a
      // ClassCastException, not with the missing-view message.
      CollectibleItem darkCloverImage0 = rootView.findViewById(id);
      if (darkCloverImage0 == null) {
        break missingId;
      }

      id = R.id.uiDarkCloverImage1;
      CollectibleItem darkCloverImage1 = rootView.findViewById(id);
      if (darkCloverImage1 == null) {
        break missingId;
      }

      id = R.id.uiGameCenterContainer;
      RelativeLayout gameCenterContainer = rootView.findViewById(id);
      if (gameCenterContainer == null) {
        break missingId;
      }

      id = R.id.uiGameCenterFinger;
      ImageView gameCenterFinger = rootView.findViewById(id);
      if (gameCenterFinger == null) {
        break missingId;
      }

      id = R.id.uiGameCenterTextView;
      TextView gameCenterText = rootView.findViewById(id);
      if (gameCenterText == null) {
        break missingId;
      }

      id = R.id.uiGameCenterWindow;
      LinearLayout gameCenterWindow = rootView.findViewById(id);
      if (gameCenterWindow == null) {
        break missingId;
      }

      id = R.id.uiGameCenterWindowArrowContainer;
      LinearLayout gameCenterWindowArrowContainer = rootView.findViewById(id);
      if (gameCenterWindowArrowContainer == null) {
        break missingId;
      }

      id = R.id.uiGameCenterWindowGain;
      TextView gameCenterWindowGain = rootView.findViewById(id);
      if (gameCenterWindowGain == null) {
        break missingId;
      }

      // The underscore form of this id differs from the camel-case ids around it. Renaming it in
      // the layout without changing it here breaks bind for the whole screen.
      id = R.id.uiGameCenterWindow_progress;
      ProgressBar gameCenterWindowProgress = rootView.findViewById(id);
      if (gameCenterWindowProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position0Container;
      RelativeLayout isle1Position0Container = rootView.findViewById(id);
      if (isle1Position0Container == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position0TextView;
      TextView isle1Position0Text = rootView.findViewById(id);
      if (isle1Position0Text == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position0Window;
      LinearLayout isle1Position0Window = rootView.findViewById(id);
      if (isle1Position0Window == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position0WindowGain;
      TextView isle1Position0WindowGain = rootView.findViewById(id);
      if (isle1Position0WindowGain == null) {
        break missingId;
      }

      // Each position's progress bar is found under its _remove_progress id, while the field drops
      // that part of the name.
      id = R.id.uiIsle1Position0Window_remove_progress;
      ProgressBar isle1Position0WindowProgress = rootView.findViewById(id);
      if (isle1Position0WindowProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position1Container;
      RelativeLayout isle1Position1Container = rootView.findViewById(id);
      if (isle1Position1Container == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position1TextView;
      TextView isle1Position1Text = rootView.findViewById(id);
      if (isle1Position1Text == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position1Window;
      LinearLayout isle1Position1Window = rootView.findViewById(id);
      if (isle1Position1Window == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position1WindowGain;
      TextView isle1Position1WindowGain = rootView.findViewById(id);
      if (isle1Position1WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position1Window_remove_progress;
      ProgressBar isle1Position1WindowProgress = rootView.findViewById(id);
      if (isle1Position1WindowProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position2Container;
      RelativeLayout isle1Position2Container = rootView.findViewById(id);
      if (isle1Position2Container == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position2TextView;
      TextView isle1Position2Text = rootView.findViewById(id);
      if (isle1Position2Text == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position2Window;
      LinearLayout isle1Position2Window = rootView.findViewById(id);
      if (isle1Position2Window == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position2WindowGain;
      TextView isle1Position2WindowGain = rootView.findViewById(id);
      if (isle1Position2WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position2Window_remove_progress;
      ProgressBar isle1Position2WindowProgress = rootView.findViewById(id);
      if (isle1Position2WindowProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position3Container;
      RelativeLayout isle1Position3Container = rootView.findViewById(id);
      if (isle1Position3Container == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position3TextView;
      TextView isle1Position3Text = rootView.findViewById(id);
      if (isle1Position3Text == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position3Window;
      LinearLayout isle1Position3Window = rootView.findViewById(id);
      if (isle1Position3Window == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position3WindowGain;
      TextView isle1Position3WindowGain = rootView.findViewById(id);
      if (isle1Position3WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position3Window_remove_progress;
      ProgressBar isle1Position3WindowProgress = rootView.findViewById(id);
      if (isle1Position3WindowProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position4Container;
      RelativeLayout isle1Position4Container = rootView.findViewById(id);
      if (isle1Position4Container == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position4TextView;
      TextView isle1Position4Text = rootView.findViewById(id);
      if (isle1Position4Text == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position4Window;
      LinearLayout isle1Position4Window = rootView.findViewById(id);
      if (isle1Position4Window == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position4WindowGain;
      TextView isle1Position4WindowGain = rootView.findViewById(id);
      if (isle1Position4WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position4Window_remove_progress;
      ProgressBar isle1Position4WindowProgress = rootView.findViewById(id);
      if (isle1Position4WindowProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position5Container;
      RelativeLayout isle1Position5Container = rootView.findViewById(id);
      if (isle1Position5Container == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position5TextView;
      TextView isle1Position5Text = rootView.findViewById(id);
      if (isle1Position5Text == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position5Window;
      LinearLayout isle1Position5Window = rootView.findViewById(id);
      if (isle1Position5Window == null) {
        break missingId;
      }

      // The only per-position arrow-container lookup. If a layout variant lacks this view, bind
      // throws, even though positions 0 to 4 and 6 need no such view.
      id = R.id.uiIsle1Position5WindowArrowContainer;
      LinearLayout isle1Position5WindowArrowContainer = rootView.findViewById(id);
      if (isle1Position5WindowArrowContainer == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position5WindowGain;
      TextView isle1Position5WindowGain = rootView.findViewById(id);
      if (isle1Position5WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position5Window_remove_progress;
      ProgressBar isle1Position5WindowProgress = rootView.findViewById(id);
      if (isle1Position5WindowProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position6Container;
      RelativeLayout isle1Position6Container = rootView.findViewById(id);
      if (isle1Position6Container == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position6TextView;
      TextView isle1Position6Text = rootView.findViewById(id);
      if (isle1Position6Text == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position6Window;
      LinearLayout isle1Position6Window = rootView.findViewById(id);
      if (isle1Position6Window == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position6WindowGain;
      TextView isle1Position6WindowGain = rootView.findViewById(id);
      if (isle1Position6WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle1Position6Window_remove_progress;
      ProgressBar isle1Position6WindowProgress = rootView.findViewById(id);
      if (isle1Position6WindowProgress == null) {
        break missingId;
      }

      // The field isleImage is filled from the id uiIsleIv.
      id = R.id.uiIsleIv;
      ImageView isleImage = rootView.findViewById(id);
      if (isleImage == null) {
        break missingId;
      }

      id = R.id.uiLadybugImage0;
      CollectibleItem ladybugImage0 = rootView.findViewById(id);
      if (ladybugImage0 == null) {
        break missingId;
      }

      id = R.id.uiLadybugImage1;
      CollectibleItem ladybugImage1 = rootView.findViewById(id);
      if (ladybugImage1 == null) {
        break missingId;
      }

      // From here the lookups follow the name order of the fields as text, not numeric order. That
      // order decides which missing view is reported when several are absent.
      id = R.id.uiLightCloverImage1;
      CollectibleItem lightCloverImage1 = rootView.findViewById(id);
      if (lightCloverImage1 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage12;
      CollectibleItem lightCloverImage12 = rootView.findViewById(id);
      if (lightCloverImage12 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage13;
      CollectibleItem lightCloverImage13 = rootView.findViewById(id);
      if (lightCloverImage13 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage14;
      CollectibleItem lightCloverImage14 = rootView.findViewById(id);
      if (lightCloverImage14 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage15;
      CollectibleItem lightCloverImage15 = rootView.findViewById(id);
      if (lightCloverImage15 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage16;
      CollectibleItem lightCloverImage16 = rootView.findViewById(id);
      if (lightCloverImage16 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage17;
      CollectibleItem lightCloverImage17 = rootView.findViewById(id);
      if (lightCloverImage17 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage18;
      CollectibleItem lightCloverImage18 = rootView.findViewById(id);
      if (lightCloverImage18 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage19;
      CollectibleItem lightCloverImage19 = rootView.findViewById(id);
      if (lightCloverImage19 == null) {
        break missingId;
      }

      // Comes after 19 because the order is textual. If both uiLightCloverImage12 and
      // uiLightCloverImage2 are missing, the break happens at 12, and the error names 12 even
      // though 2 is lower.
      id = R.id.uiLightCloverImage2;
      CollectibleItem lightCloverImage2 = rootView.findViewById(id);
      if (lightCloverImage2 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage20;
      CollectibleItem lightCloverImage20 = rootView.findViewById(id);
      if (lightCloverImage20 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage21;
      CollectibleItem lightCloverImage21 = rootView.findViewById(id);
      if (lightCloverImage21 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage3;
      CollectibleItem lightCloverImage3 = rootView.findViewById(id);
      if (lightCloverImage3 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage5;
      CollectibleItem lightCloverImage5 = rootView.findViewById(id);
      if (lightCloverImage5 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage6;
      CollectibleItem lightCloverImage6 = rootView.findViewById(id);
      if (lightCloverImage6 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage7;
      CollectibleItem lightCloverImage7 = rootView.findViewById(id);
      if (lightCloverImage7 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage8;
      CollectibleItem lightCloverImage8 = rootView.findViewById(id);
      if (lightCloverImage8 == null) {
        break missingId;
      }

      id = R.id.uiLightCloverImage9;
      CollectibleItem lightCloverImage9 = rootView.findViewById(id);
      if (lightCloverImage9 == null) {
        break missingId;
      }

      // Lookups of plain platform types need no custom class in the layout; only the id and a
      // compatible view class matter.
      id = R.id.uiPowerFailureWarningSign;
      ImageView powerFailureWarningSign = rootView.findViewById(id);
      if (powerFailureWarningSign == null) {
        break missingId;
      }

      id = R.id.uiRandomPlayBg;
      ImageView randomPlayBg = rootView.findViewById(id);
      if (randomPlayBg == null) {
        break missingId;
      }

      id = R.id.uiRandomPlayBonusTimer;
      TextView randomPlayBonusTimer = rootView.findViewById(id);
      if (randomPlayBonusTimer == null) {
        break missingId;
      }

      // Found as a TextView, so any TextView subclass under this id is accepted.
      id = R.id.uiRandomPlayButton;
      TextView randomPlayButton = rootView.findViewById(id);
      if (randomPlayButton == null) {
        break missingId;
      }

      id = R.id.uiStarImage0;
      CollectibleItem starImage0 = rootView.findViewById(id);
      if (starImage0 == null) {
        break missingId;
      }

      id = R.id.uiStarImage1;
      CollectibleItem starImage1 = rootView.findViewById(id);
      if (starImage1 == null) {
        break missingId;
      }

      id = R.id.uiStarImage2;
      CollectibleItem starImage2 = rootView.findViewById(id);
      if (starImage2 == null) {
        break missingId;
      }

      id = R.id.uiStarImage3;
      CollectibleItem starImage3 = rootView.findViewById(id);
      if (starImage3 == null) {
        break missingId;
      }

      id = R.id.uiStarImage4;
      CollectibleItem starImage4 = rootView.findViewById(id);
      if (starImage4 == null) {
        break missingId;
      }

      id = R.id.uiStarImage5;
      CollectibleItem starImage5 = rootView.findViewById(id);
      if (starImage5 == null) {
        break missingId;
      }

      id = R.id.uiStarImage6;
      CollectibleItem starImage6 = rootView.findViewById(id);
      if (starImage6 == null) {
        break missingId;
      }

      id = R.id.uiStarImage7;
      CollectibleItem starImage7 = rootView.findViewById(id);
      if (starImage7 == null) {
        break missingId;
      }

      // The last lookup. Once it passes, every local handed to the constructor below is non-null.
      id = R.id.uiStarImage8;
      CollectibleItem starImage8 = rootView.findViewById(id);
      if (starImage8 == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast of rootView to ConstraintLayout
      // happens here, so a root of another type throws a ClassCastException only after all lookups
      // have run. The arguments follow the constructor's parameter order exactly.
      return new MainIsle1Binding((ConstraintLayout) rootView, bonusHourImage,
          bonusHourTimerContainer, bonusImageHelper, darkCloverImage0, darkCloverImage1,
          gameCenterContainer, gameCenterFinger, gameCenterText, gameCenterWindow,
          gameCenterWindowArrowContainer, gameCenterWindowGain, gameCenterWindowProgress,
          isle1Position0Container, isle1Position0Text, isle1Position0Window, isle1Position0WindowGain,
          isle1Position0WindowProgress, isle1Position1Container, isle1Position1Text,
          isle1Position1Window, isle1Position1WindowGain, isle1Position1WindowProgress,
          isle1Position2Container, isle1Position2Text, isle1Position2Window, isle1Position2WindowGain,
          isle1Position2WindowProgress, isle1Position3Container, isle1Position3Text,
          isle1Position3Window, isle1Position3WindowGain, isle1Position3WindowProgress,
          isle1Position4Container, isle1Position4Text, isle1Position4Window, isle1Position4WindowGain,
          isle1Position4WindowProgress, isle1Position5Container, isle1Position5Text,
          isle1Position5Window, isle1Position5WindowArrowContainer, isle1Position5WindowGain,
          isle1Position5WindowProgress, isle1Position6Container, isle1Position6Text,
          isle1Position6Window, isle1Position6WindowGain, isle1Position6WindowProgress, isleImage,
          ladybugImage0, ladybugImage1, lightCloverImage1, lightCloverImage12, lightCloverImage13,
          lightCloverImage14, lightCloverImage15, lightCloverImage16, lightCloverImage17,
          lightCloverImage18, lightCloverImage19, lightCloverImage2, lightCloverImage20,
          lightCloverImage21, lightCloverImage3, lightCloverImage5, lightCloverImage6,
          lightCloverImage7, lightCloverImage8, lightCloverImage9, powerFailureWarningSign,
          randomPlayBg, randomPlayBonusTimer, randomPlayButton, starImage0, starImage1, starImage2,
          starImage3, starImage4, starImage5, starImage6, starImage7, starImage8);
    }
    // getResourceName turns the numeric id back into its package:type/entry form; for example, if
    // only the final star lookup failed, the name ends in id/uiStarImage8. It throws
    // Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, makes a layout that lacks any required view fail
    // at bind time instead of at a later field access. The message is the fixed prefix followed by
    // the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
