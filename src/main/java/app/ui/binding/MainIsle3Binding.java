/*
 * Wraps a ConstraintLayout screen holding a back button, an icon and three guidelines. It also
 * holds four numbered slots, positions 12 to 15, each made of a text label, a window layout with a
 * gain text and a removal progress bar, plus a RelativeLayout container paired with tool 1 to 4.
 * Instances come only from bind, which takes a view the caller already holds. bind resolves all 25
 * children by id in a fixed order and either returns a populated instance or throws naming the
 * first absent id. Every field is final, so a binding stays tied to the one view tree it was built
 * from.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class MainIsle3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Several field names differ from the ids they are read from. isle3Icon holds uiIsle3Iv, each
   * positionNText holds uiIsle3PositionNTextView, and each positionNWindowRemoveProgress holds
   * uiIsle3PositionNWindow_remove_progress, so searching the layout for a field name will not find
   * it.
   */
  @NonNull
  public final ImageView isle3Icon;

  /**
   * Each position owns four fields that go together: positionNText, the positionNWindow layout,
   * its positionNWindowGain text and its positionNWindowRemoveProgress bar. Positions 13, 14 and
   * 15 repeat the same four types in the same order.
   */
  @NonNull
  public final TextView position12Text;

  @NonNull
  public final LinearLayout position12Window;

  @NonNull
  public final TextView position12WindowGain;

  @NonNull
  public final ProgressBar position12WindowRemoveProgress;

  @NonNull
  public final TextView position13Text;

  @NonNull
  public final LinearLayout position13Window;

  @NonNull
  public final TextView position13WindowGain;

  @NonNull
  public final ProgressBar position13WindowRemoveProgress;

  @NonNull
  public final TextView position14Text;

  @NonNull
  public final LinearLayout position14Window;

  @NonNull
  public final TextView position14WindowGain;

  @NonNull
  public final ProgressBar position14WindowRemoveProgress;

  @NonNull
  public final TextView position15Text;

  @NonNull
  public final LinearLayout position15Window;

  @NonNull
  public final TextView position15WindowGain;

  @NonNull
  public final ProgressBar position15WindowRemoveProgress;

  /**
   * Guidelines are ConstraintLayout helpers that place other children, yet bind checks them like
   * visible views, so dropping one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline uiLeftGuideline;

  @NonNull
  public final Guideline uiRightGuideline;

  /**
   * Container names pair tool n with position n plus 11, for example tool 1 with position 12 and
   * tool 4 with position 15. These containers are separate views from the positionNWindow layouts,
   * and both kinds are required.
   */
  @NonNull
  public final RelativeLayout uiTool1Position12Container;

  @NonNull
  public final RelativeLayout uiTool2Position13Container;

  @NonNull
  public final RelativeLayout uiTool3Position14Container;

  @NonNull
  public final RelativeLayout uiTool4Position15Container;

  @NonNull
  public final Guideline uiTopGuideline;

  /**
   * Parameter order must match the argument order in bind exactly. Runs of adjacent parameters
   * share types (TextView, LinearLayout, TextView, ProgressBar, repeated four times), so a swap
   * would still compile and silently cross-wire two positions.
   */
  private MainIsle3Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView isle3Icon, @NonNull TextView position12Text,
      @NonNull LinearLayout position12Window, @NonNull TextView position12WindowGain,
      @NonNull ProgressBar position12WindowRemoveProgress, @NonNull TextView position13Text,
      @NonNull LinearLayout position13Window, @NonNull TextView position13WindowGain,
      @NonNull ProgressBar position13WindowRemoveProgress, @NonNull TextView position14Text,
      @NonNull LinearLayout position14Window, @NonNull TextView position14WindowGain,
      @NonNull ProgressBar position14WindowRemoveProgress, @NonNull TextView position15Text,
      @NonNull LinearLayout position15Window, @NonNull TextView position15WindowGain,
      @NonNull ProgressBar position15WindowRemoveProgress, @NonNull Guideline uiLeftGuideline,
      @NonNull Guideline uiRightGuideline, @NonNull RelativeLayout uiTool1Position12Container,
      @NonNull RelativeLayout uiTool2Position13Container,
      @NonNull RelativeLayout uiTool3Position14Container,
      @NonNull RelativeLayout uiTool4Position15Container, @NonNull Guideline uiTopGuideline) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.isle3Icon = isle3Icon;
    this.position12Text = position12Text;
    this.position12Window = position12Window;
    this.position12WindowGain = position12WindowGain;
    this.position12WindowRemoveProgress = position12WindowRemoveProgress;
    this.position13Text = position13Text;
    this.position13Window = position13Window;
    this.position13WindowGain = position13WindowGain;
    this.position13WindowRemoveProgress = position13WindowRemoveProgress;
    this.position14Text = position14Text;
    this.position14Window = position14Window;
    this.position14WindowGain = position14WindowGain;
    this.position14WindowRemoveProgress = position14WindowRemoveProgress;
    this.position15Text = position15Text;
    this.position15Window = position15Window;
    this.position15WindowGain = position15WindowGain;
    this.position15WindowRemoveProgress = position15WindowRemoveProgress;
    this.uiLeftGuideline = uiLeftGuideline;
    this.uiRightGuideline = uiRightGuideline;
    this.uiTool1Position12Container = uiTool1Position12Container;
    this.uiTool2Position13Container = uiTool2Position13Container;
    this.uiTool3Position14Container = uiTool3Position14Container;
    this.uiTool4Position15Container = uiTool4Position15Container;
    this.uiTopGuideline = uiTopGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The view must contain all 25 ids somewhere in its subtree and must itself be a
   * ConstraintLayout. A root of another type passes every lookup and then throws
   * ClassCastException at the cast before the constructor.
   */
  @NonNull
  public static MainIsle3Binding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id always holds the id of the lookup in progress, so breaking out leaves exactly the failing
    // one. For example, a layout lacking uiIsle3Position14WindowGain passes the first twelve
    // checks, fails on the thirteenth and throws naming that id, and the later children are never
    // looked up.
    missingId: {
      id = R.id.uiBackButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // Local variables follow the id names, not the field names; the constructor call below maps
      // each one to its field by position.
      id = R.id.uiIsle3Iv;
      ImageView isle3Iv = rootView.findViewById(id);
      if (isle3Iv == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position12TextView;
      TextView position12TextView = rootView.findViewById(id);
      if (position12TextView == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position12Window;
      LinearLayout position12Window = rootView.findViewById(id);
      if (position12Window == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position12WindowGain;
      TextView position12WindowGain = rootView.findViewById(id);
      if (position12WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position12Window_remove_progress;
      ProgressBar position12Window_removeProgress = rootView.findViewById(id);
      if (position12Window_removeProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position13TextView;
      TextView position13TextView = rootView.findViewById(id);
      if (position13TextView == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position13Window;
      LinearLayout position13Window = rootView.findViewById(id);
      if (position13Window == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position13WindowGain;
      TextView position13WindowGain = rootView.findViewById(id);
      if (position13WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position13Window_remove_progress;
      ProgressBar position13Window_removeProgress = rootView.findViewById(id);
      if (position13Window_removeProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position14TextView;
      TextView position14TextView = rootView.findViewById(id);
      if (position14TextView == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position14Window;
      LinearLayout position14Window = rootView.findViewById(id);
      if (position14Window == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position14WindowGain;
      TextView position14WindowGain = rootView.findViewById(id);
      if (position14WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position14Window_remove_progress;
      ProgressBar position14Window_removeProgress = rootView.findViewById(id);
      if (position14Window_removeProgress == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position15TextView;
      TextView position15TextView = rootView.findViewById(id);
      if (position15TextView == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position15Window;
      LinearLayout position15Window = rootView.findViewById(id);
      if (position15Window == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position15WindowGain;
      TextView position15WindowGain = rootView.findViewById(id);
      if (position15WindowGain == null) {
        break missingId;
      }

      id = R.id.uiIsle3Position15Window_remove_progress;
      ProgressBar position15Window_removeProgress = rootView.findViewById(id);
      if (position15Window_removeProgress == null) {
        break missingId;
      }

      // The guideline and container lookups run after all four position groups, so a missing slot
      // child is reported before any missing guideline or container.
      id = R.id.uiLeftGuideline;
      Guideline uiLeftGuideline = rootView.findViewById(id);
      if (uiLeftGuideline == null) {
        break missingId;
      }

      id = R.id.uiRightGuideline;
      Guideline uiRightGuideline = rootView.findViewById(id);
      if (uiRightGuideline == null) {
        break missingId;
      }

      id = R.id.uiTool1Position12Container;
      RelativeLayout uiTool1Position12Container = rootView.findViewById(id);
      if (uiTool1Position12Container == null) {
        break missingId;
      }

      id = R.id.uiTool2Position13Container;
      RelativeLayout uiTool2Position13Container = rootView.findViewById(id);
      if (uiTool2Position13Container == null) {
        break missingId;
      }

      id = R.id.uiTool3Position14Container;
      RelativeLayout uiTool3Position14Container = rootView.findViewById(id);
      if (uiTool3Position14Container == null) {
        break missingId;
      }

      id = R.id.uiTool4Position15Container;
      RelativeLayout uiTool4Position15Container = rootView.findViewById(id);
      if (uiTool4Position15Container == null) {
        break missingId;
      }

      id = R.id.uiTopGuideline;
      Guideline uiTopGuideline = rootView.findViewById(id);
      if (uiTopGuideline == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. Arguments follow the constructor's parameter
      // order: the sixteen per-position values first, then the guidelines and containers.
      return new MainIsle3Binding((ConstraintLayout) rootView, backButton, isle3Iv,
          position12TextView, position12Window, position12WindowGain,
          position12Window_removeProgress, position13TextView, position13Window,
          position13WindowGain, position13Window_removeProgress, position14TextView,
          position14Window, position14WindowGain, position14Window_removeProgress,
          position15TextView, position15Window, position15WindowGain,
          position15Window_removeProgress, uiLeftGuideline, uiRightGuideline,
          uiTool1Position12Container, uiTool2Position13Container, uiTool3Position14Container,
          uiTool4Position15Container, uiTopGuideline);
    }
    // Converts the failing integer id to its full resource name for the message. If only the last
    // lookup failed, for example, it names uiTopGuideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
