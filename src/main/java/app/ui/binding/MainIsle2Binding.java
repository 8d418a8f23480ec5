/*
 * Gives typed, final references to twenty-eight views inside an existing ConstraintLayout
 * hierarchy, grouped by the numbered positions 7, 9, 10 and 11. Only bind is offered, so the
 * caller must build the hierarchy and pass its root in. bind looks up every id in declaration
 * order and builds the binding only when all of them are found. Otherwise it throws a
 * NullPointerException naming the first id it could not find. The binding does no work after
 * construction; it only holds references for callers to set text, images and progress.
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

import app.member.center.jp.R;

public final class MainIsle2Binding implements ViewBinding {
  /**
   * Private and reachable through getRoot; it is the view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to R.id.test_up_animation, the only id here without the ui prefix. Renaming that id in
   * the layout changes which view this field needs, even though the field name does not match the
   * id.
   */
  @NonNull
  public final ImageView testUpAnimation;

  /**
   * Bound to R.id.uiIsle2Iv; the field name is the id with the ui prefix dropped and the first
   * letter lowered.
   */
  @NonNull
  public final ImageView isle2Iv;

  /**
   * Position 10 has eight required views: this container, three light images, a text view, a
   * window layout, its gain text and its progress bar. That is more than positions 7 and 11, which
   * have five each.
   */
  @NonNull
  public final RelativeLayout isle2Position10Container;

  /**
   * The three light images are separate ids and separate fields. A layout that drops one of them
   * makes bind throw, even if the other two are present.
   */
  @NonNull
  public final ImageView isle2Position10Light1Container;

  @NonNull
  public final ImageView isle2Position10Light2Container;

  @NonNull
  public final ImageView isle2Position10Light3Container;

  @NonNull
  public final TextView isle2Position10TextView;

  @NonNull
  public final LinearLayout isle2Position10Window;

  @NonNull
  public final TextView isle2Position10WindowGain;

  /**
   * Bound to R.id.uiIsle2Position10Window_remove_progress; the underscores in the id become camel
   * case in the field name.
   */
  @NonNull
  public final ProgressBar isle2Position10WindowRemoveProgress;

  /**
   * Position 11 has the plain five-view shape: container, text, window, gain text and progress
   * bar.
   */
  @NonNull
  public final RelativeLayout isle2Position11Container;

  @NonNull
  public final TextView isle2Position11TextView;

  @NonNull
  public final LinearLayout isle2Position11Window;

  @NonNull
  public final TextView isle2Position11WindowGain;

  @NonNull
  public final ProgressBar isle2Position11WindowRemoveProgress;

  /**
   * Position 7 has the same five-view shape as position 11.
   */
  @NonNull
  public final RelativeLayout isle2Position7Container;

  @NonNull
  public final TextView isle2Position7TextView;

  @NonNull
  public final LinearLayout isle2Position7Window;

  @NonNull
  public final TextView isle2Position7WindowGain;

  @NonNull
  public final ProgressBar isle2Position7WindowRemoveProgress;

  /**
   * Position 9 has the five common views plus three tree images, eight in all, like position 10.
   */
  @NonNull
  public final RelativeLayout isle2Position9Container;

  @NonNull
  public final TextView isle2Position9TextView;

  @NonNull
  public final ImageView isle2Position9Tree1Container;

  @NonNull
  public final ImageView isle2Position9Tree2Container;

  @NonNull
  public final ImageView isle2Position9Tree3Container;

  @NonNull
  public final LinearLayout isle2Position9Window;

  @NonNull
  public final TextView isle2Position9WindowGain;

  @NonNull
  public final ProgressBar isle2Position9WindowRemoveProgress;

  /**
   * Private, and called only from bind once all twenty-eight child views are found. It takes the
   * root plus those views, in field order.
   */
  private MainIsle2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView testUpAnimation,
      @NonNull ImageView isle2Iv, @NonNull RelativeLayout isle2Position10Container,
      @NonNull ImageView isle2Position10Light1Container,
      @NonNull ImageView isle2Position10Light2Container,
      @NonNull ImageView isle2Position10Light3Container,
      @NonNull TextView isle2Position10TextView, @NonNull LinearLayout isle2Position10Window,
      @NonNull TextView isle2Position10WindowGain,
      @NonNull ProgressBar isle2Position10WindowRemoveProgress,
      @NonNull RelativeLayout isle2Position11Container, @NonNull TextView isle2Position11TextView,
      @NonNull LinearLayout isle2Position11Window, @NonNull TextView isle2Position11WindowGain,
      @NonNull ProgressBar isle2Position11WindowRemoveProgress,
      @NonNull RelativeLayout isle2Position7Container, @NonNull TextView isle2Position7TextView,
      @NonNull LinearLayout isle2Position7Window, @NonNull TextView isle2Position7WindowGain,
      @NonNull ProgressBar isle2Position7WindowRemoveProgress,
      @NonNull RelativeLayout isle2Position9Container, @NonNull TextView isle2Position9TextView,
      @NonNull ImageView isle2Position9Tree1Container,
      @NonNull ImageView isle2Position9Tree2Container,
      @NonNull ImageView isle2Position9Tree3Container, @NonNull LinearLayout isle2Position9Window,
      @NonNull TextView isle2Position9WindowGain,
      @NonNull ProgressBar isle2Position9WindowRemoveProgress) {
    this.rootView = rootView;
    this.testUpAnimation = testUpAnimation;
    this.isle2Iv = isle2Iv;
    this.isle2Position10Container = isle2Position10Container;
    this.isle2Position10Light1Container = isle2Position10Light1Container;
    this.isle2Position10Light2Container = isle2Position10Light2Container;
    this.isle2Position10Light3Container = isle2Position10Light3Container;
    this.isle2Position10TextView = isle2Position10TextView;
    this.isle2Position10Window = isle2Position10Window;
    this.isle2Position10WindowGain = isle2Position10WindowGain;
    this.isle2Position10WindowRemoveProgress = isle2Position10WindowRemoveProgress;
    this.isle2Position11Container = isle2Position11Container;
    this.isle2Position11TextView = isle2Position11TextView;
    this.isle2Position11Window = isle2Position11Window;
    this.isle2Position11WindowGain = isle2Position11WindowGain;
    this.isle2Position11WindowRemoveProgress = isle2Position11WindowRemoveProgress;
    this.isle2Position7Container = isle2Position7Container;
    this.isle2Position7TextView = isle2Position7TextView;
    this.isle2Position7Window = isle2Position7Window;
    this.isle2Position7WindowGain = isle2Position7WindowGain;
    this.isle2Position7WindowRemoveProgress = isle2Position7WindowRemoveProgress;
    this.isle2Position9Container = isle2Position9Container;
    this.isle2Position9TextView = isle2Position9TextView;
    this.isle2Position9Tree1Container = isle2Position9Tree1Container;
    this.isle2Position9Tree2Container = isle2Position9Tree2Container;
    this.isle2Position9Tree3Container = isle2Position9Tree3Container;
    this.isle2Position9Window = isle2Position9Window;
    this.isle2Position9WindowGain = isle2Position9WindowGain;
    this.isle2Position9WindowRemoveProgress = isle2Position9WindowRemoveProgress;
  }

  /**
   * Returns the root cast in bind; it never changes after construction.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The only factory. Lookups run in the order the fields are declared: positions 10, 11, 7, then
   * 9, matching string order of the names rather than numeric order. That order decides which id
   * the error message names.
   */
  @NonNull
  public static MainIsle2Binding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the id that was not found.
    int id;
    // Any break leaves this block and skips the constructor call, falling to the throw at its end.
    missingId: {
      id = R.id.test_up_animation;
      // The generic findViewById result is cast to ImageView on assignment. A view with this id
      // but another class throws ClassCastException rather than returning null.
      ImageView testUpAnimation = rootView.findViewById(id);
      if (testUpAnimation == null) {
        break missingId;
      }

      id = R.id.uiIsle2Iv;
      ImageView isle2Iv = rootView.findViewById(id);
      if (isle2Iv == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position10Container;
      RelativeLayout isle2Position10Container = rootView.findViewById(id);
      if (isle2Position10Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position10Light1Container;
      ImageView isle2Position10Light1Container = rootView.findViewById(id);
      if (isle2Position10Light1Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position10Light2Container;
      ImageView isle2Position10Light2Container = rootView.findViewById(id);
      if (isle2Position10Light2Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position10Light3Container;
      ImageView isle2Position10Light3Container = rootView.findViewById(id);
      if (isle2Position10Light3Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position10TextView;
      TextView isle2Position10TextView = rootView.findViewById(id);
      if (isle2Position10TextView == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position10Window;
      LinearLayout isle2Position10Window = rootView.findViewById(id);
      if (isle2Position10Window == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position10WindowGain;
      TextView isle2Position10WindowGain = rootView.findViewById(id);
      if (isle2Position10WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position10Window_remove_progress;
      ProgressBar isle2Position10WindowRemoveProgress = rootView.findViewById(id);
      if (isle2Position10WindowRemoveProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position11Container;
      RelativeLayout isle2Position11Container = rootView.findViewById(id);
      if (isle2Position11Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position11TextView;
      TextView isle2Position11TextView = rootView.findViewById(id);
      if (isle2Position11TextView == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position11Window;
      LinearLayout isle2Position11Window = rootView.findViewById(id);
      if (isle2Position11Window == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position11WindowGain;
      TextView isle2Position11WindowGain = rootView.findViewById(id);
      if (isle2Position11WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position11Window_remove_progress;
      ProgressBar isle2Position11WindowRemoveProgress = rootView.findViewById(id);
      if (isle2Position11WindowRemoveProgress == null) {
        break missingId;
      }

      // Position 7 is checked after all of position 11. For example, if uiIsle2Position7Container
      // and uiIsle2Position11Window are both absent, the message names uiIsle2Position11Window.
      id = R.id.uiIsle2Position7Container;
      RelativeLayout isle2Position7Container = rootView.findViewById(id);
      if (isle2Position7Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position7TextView;
      TextView isle2Position7TextView = rootView.findViewById(id);
      if (isle2Position7TextView == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position7Window;
      LinearLayout isle2Position7Window = rootView.findViewById(id);
      if (isle2Position7Window == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position7WindowGain;
      TextView isle2Position7WindowGain = rootView.findViewById(id);
      if (isle2Position7WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position7Window_remove_progress;
      ProgressBar isle2Position7WindowRemoveProgress = rootView.findViewById(id);
      if (isle2Position7WindowRemoveProgress == null) {
        break missingId;
      }

      // Position 9 comes last. Its lookups run only when every earlier view has been found.
      id = R.id.uiIsle2Position9Container;
      RelativeLayout isle2Position9Container = rootView.findViewById(id);
      if (isle2Position9Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position9TextView;
      TextView isle2Position9TextView = rootView.findViewById(id);
      if (isle2Position9TextView == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position9Tree1Container;
      ImageView isle2Position9Tree1Container = rootView.findViewById(id);
      if (isle2Position9Tree1Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position9Tree2Container;
      ImageView isle2Position9Tree2Container = rootView.findViewById(id);
      if (isle2Position9Tree2Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position9Tree3Container;
      ImageView isle2Position9Tree3Container = rootView.findViewById(id);
      if (isle2Position9Tree3Container == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position9Window;
      LinearLayout isle2Position9Window = rootView.findViewById(id);
      if (isle2Position9Window == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position9WindowGain;
      TextView isle2Position9WindowGain = rootView.findViewById(id);
      if (isle2Position9WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle2Position9Window_remove_progress;
      ProgressBar isle2Position9WindowRemoveProgress = rootView.findViewById(id);
      if (isle2Position9WindowRemoveProgress == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout. This cast throws ClassCastException otherwise,
      // after all child lookups have passed.
      return new MainIsle2Binding((ConstraintLayout) rootView, testUpAnimation, isle2Iv,
          isle2Position10Container, isle2Position10Light1Container, isle2Position10Light2Container,
          isle2Position10Light3Container, isle2Position10TextView, isle2Position10Window,
          isle2Position10WindowGain, isle2Position10WindowRemoveProgress, isle2Position11Container,
          isle2Position11TextView, isle2Position11Window, isle2Position11WindowGain,
          isle2Position11WindowRemoveProgress, isle2Position7Container, isle2Position7TextView,
          isle2Position7Window, isle2Position7WindowGain, isle2Position7WindowRemoveProgress,
          isle2Position9Container, isle2Position9TextView, isle2Position9Tree1Container,
          isle2Position9Tree2Container, isle2Position9Tree3Container, isle2Position9Window,
          isle2Position9WindowGain, isle2Position9WindowRemoveProgress);
    }
    // The id is turned into its full resource name for the message. Only the single first absent
    // id is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
