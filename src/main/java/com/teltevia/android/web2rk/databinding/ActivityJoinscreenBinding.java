/*
 * Gives the join screen typed fields for the views of activity_joinscreen, plus one bindable
 * JoinNowActivity variable named tracksreen. One field, includeiconlayot, is the IconLayoutBinding
 * of an included layout rather than a view. The static factories either inflate the layout or
 * attach to a view already inflated from it. All of them hand R.layout.activity_joinscreen to the
 * data binding library, which creates the concrete subclass and calls this constructor with the
 * views it found. The caller then passes the activity to setTracksreen; getTracksreen returns what
 * the subclass setter stored in mTracksreen, or null before that.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.teltevia.android.web2rk.join.JoinNowActivity;
import com.teltevia.android.web2rk.R;

public abstract class ActivityJoinscreenBinding extends ViewDataBinding {
  /**
   * Field names follow the layout's view ids as written, including the capital first letters, so
   * renaming an id in the layout renames the field and breaks any caller that uses it.
   */
  @NonNull
  public final TextView IdAlreadyRegistered;

  @NonNull
  public final TextView IdBodyIneligible;

  /**
   * These are Button fields rather than TextView fields, so code that attaches click handlers can
   * use them without a cast.
   */
  @NonNull
  public final Button IdJoinNow;

  @NonNull
  public final TextView IdLearnMore;

  @NonNull
  public final Button IdOk;

  @NonNull
  public final TextView IdTitleIneligible;

  /**
   * LayoutIneligible is a real container, so hiding it hides every view nested inside. The Group
   * fields instead hide only the views the layout lists for them.
   */
  @NonNull
  public final ConstraintLayout LayoutIneligible;

  @NonNull
  public final ConstraintLayout backgrounddrawab;

  /**
   * This and the other Guideline fields draw nothing; they exist only as constraint anchors, and
   * moving one shifts every view constrained to it.
   */
  @NonNull
  public final Guideline backgroundimageguideline;

  /**
   * Setting visibility on a Group overrides the visibility of each view it references. Hiding
   * buttongroup therefore hides its buttons even if they were set visible one by one.
   */
  @NonNull
  public final Group buttongroup;

  @NonNull
  public final Guideline guidelineend;

  @NonNull
  public final Guideline guidelineends;

  @NonNull
  public final Guideline guidelinenames;

  @NonNull
  public final Guideline guidelinepoweredby;

  @NonNull
  public final Guideline guidelinestart;

  @NonNull
  public final Guideline guidelinestarts;

  @NonNull
  public final Guideline guidenames;

  @NonNull
  public final Guideline iconguidelinebottom;

  @NonNull
  public final Guideline iconguidelinetop;

  @NonNull
  public final ImageView imgGla;

  @NonNull
  public final ImageView imgPoweredby;

  @NonNull
  public final ImageView imgTrial;

  /**
   * This holds the binding object for an included layout, not a view; the views inside that
   * include are reached through its own fields.
   */
  @NonNull
  public final IconLayoutBinding includeiconlayot;

  @NonNull
  public final Group investigatorgroup;

  @NonNull
  public final TextView investigatornamelabel;

  @NonNull
  public final TextView investigatornames;

  @NonNull
  public final Group lymeLogo;

  @NonNull
  public final ConstraintLayout mainsLayout;

  @NonNull
  public final TextView orginastionname;

  @NonNull
  public final Group orginsationgroup;

  @NonNull
  public final TextView orgnamelabel;

  /**
   * outerLayout and mainsLayout are separate ConstraintLayout containers; which one encloses the
   * other is decided by the layout, not here.
   */
  @NonNull
  public final ConstraintLayout outerLayout;

  @NonNull
  public final Group poweredbyPanel;

  /**
   * toolbar is typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView txtPowered;

  /**
   * This variable is typed JoinNowActivity. The variable of the same name in FragmentTrackBinding
   * is typed TrackScreen, and the two bindings share nothing through it.
   */
  @Bindable
  protected JoinNowActivity mTracksreen;

  /**
   * The view parameters come in the same order as the field declarations. Any id added to or
   * removed from the layout changes this signature and the subclass call to it.
   */
  protected ActivityJoinscreenBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView IdAlreadyRegistered, TextView IdBodyIneligible, Button IdJoinNow, TextView IdLearnMore, Button IdOk, TextView IdTitleIneligible, ConstraintLayout LayoutIneligible, ConstraintLayout backgrounddrawab, Guideline backgroundimageguideline, Group buttongroup, Guideline guidelineend, Guideline guidelineends, Guideline guidelinenames, Guideline guidelinepoweredby, Guideline guidelinestart, Guideline guidelinestarts, Guideline guidenames, Guideline iconguidelinebottom, Guideline iconguidelinetop, ImageView imgGla, ImageView imgPoweredby, ImageView imgTrial, IconLayoutBinding includeiconlayot, Group investigatorgroup, TextView investigatornamelabel, TextView investigatornames, Group lymeLogo, ConstraintLayout mainsLayout, TextView orginastionname, Group orginsationgroup, TextView orgnamelabel, ConstraintLayout outerLayout, Group poweredbyPanel, View toolbar, TextView txtPowered) {
    // The base class records the root view and how many observable fields it must track; Java
    // requires this before the assignments below.
    super(_bindingComponent, _root, _localFieldCount);
    this.IdAlreadyRegistered = IdAlreadyRegistered;
    this.IdBodyIneligible = IdBodyIneligible;
    this.IdJoinNow = IdJoinNow;
    this.IdLearnMore = IdLearnMore;
    this.IdOk = IdOk;
    this.IdTitleIneligible = IdTitleIneligible;
    this.LayoutIneligible = LayoutIneligible;
    this.backgrounddrawab = backgrounddrawab;
    this.backgroundimageguideline = backgroundimageguideline;
    this.buttongroup = buttongroup;
    this.guidelineend = guidelineend;
    this.guidelineends = guidelineends;
    this.guidelinenames = guidelinenames;
    this.guidelinepoweredby = guidelinepoweredby;
    this.guidelinestart = guidelinestart;
    this.guidelinestarts = guidelinestarts;
    this.guidenames = guidenames;
    this.iconguidelinebottom = iconguidelinebottom;
    this.iconguidelinetop = iconguidelinetop;
    this.imgGla = imgGla;
    this.imgPoweredby = imgPoweredby;
    this.imgTrial = imgTrial;
    // The nested binding is stored as given, and it owns the views of the included layout.
    this.includeiconlayot = includeiconlayot;
    this.investigatorgroup = investigatorgroup;
    this.investigatornamelabel = investigatornamelabel;
    this.investigatornames = investigatornames;
    this.lymeLogo = lymeLogo;
    this.mainsLayout = mainsLayout;
    this.orginastionname = orginastionname;
    this.orginsationgroup = orginsationgroup;
    this.orgnamelabel = orgnamelabel;
    this.outerLayout = outerLayout;
    this.poweredbyPanel = poweredbyPanel;
    this.toolbar = toolbar;
    this.txtPowered = txtPowered;
  }

  public abstract void setTracksreen(@Nullable JoinNowActivity tracksreen);

  @Nullable
  public JoinNowActivity getTracksreen() {
    // Returns null until setTracksreen has run, since only a subclass or same-package code writes
    // this protected field.
    return mTracksreen;
  }

  @NonNull
  public static ActivityJoinscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The call supplies the app-wide default component, which is null unless one was installed.
    // attachToRoot decides whether the tree is added to root or root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_joinscreen, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityJoinscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic argument only casts the result, so the layout id passed here has to be the one
    // this class binds.
    return ViewDataBinding.<ActivityJoinscreenBinding>inflateInternal(inflater, R.layout.activity_joinscreen, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityJoinscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the parentless path: it delegates to the two-argument overload with the default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_joinscreen, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityJoinscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attaching, LayoutInflater ignores the root element's layout params,
    // so the caller must set them when adding the view.
    return ViewDataBinding.<ActivityJoinscreenBinding>inflateInternal(inflater, R.layout.activity_joinscreen, null, false, component);
  }

  public static ActivityJoinscreenBinding bind(@NonNull View view) {
    // Use this for a view already inflated from activity_joinscreen, such as one set by
    // setContentView.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityJoinscreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns the base type for the given layout id. The cast holds only
    // because activity_joinscreen maps to this class.
    return (ActivityJoinscreenBinding)bind(component, view, R.layout.activity_joinscreen);
  }
}
