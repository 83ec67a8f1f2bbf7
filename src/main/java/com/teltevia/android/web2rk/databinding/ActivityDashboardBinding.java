/*
 * Gives the dashboard screen typed access to the views of activity_dashboard and to one bindable
 * DashboardControllerActivity. A caller gets an instance from one of the static inflate or bind
 * factories, and each of them passes R.layout.activity_dashboard to the data binding library. The
 * library builds the concrete subclass, whose constructor receives each view already looked up and
 * stores it in a final field. The caller then passes the activity to setDashboardbind.
 * getDashboardbind only reads mDashboardbind, which nothing in this class assigns, so it reports
 * null until the subclass setter has run.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

/**
 * Base binding for activity_dashboard. It holds every view the layout exposes by id and the
 * dashboardbind variable, and leaves the setter to a subclass.
 */
public abstract class ActivityDashboardBinding extends ViewDataBinding {
  /**
   * Like every view field below, this is final and set once by the constructor, so it keeps
   * pointing at the same view for the life of the binding. Field names follow the layout's view
   * ids, so renaming an id renames the field and breaks code that uses it.
   */
  @NonNull
  public final ImageView activityBackButton;

  @NonNull
  public final ImageView appIconView;

  @NonNull
  public final TextView backButtonLabel;

  @NonNull
  public final View background;

  /**
   * A ConstraintLayout Group applies its visibility to the views the layout lists for it. Hiding
   * connectGroup therefore hides every listed view at once, overriding their own visibility.
   */
  @NonNull
  public final Group connectGroup;

  @NonNull
  public final ImageButton connectIcon;

  @NonNull
  public final TextView connectText;

  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final Group doryGroup;

  @NonNull
  public final ImageButton doryIcon;

  @NonNull
  public final TextView doryText;

  @NonNull
  public final Group footer;

  /**
   * A Guideline draws nothing and only anchors constraints; moving it moves every view constrained
   * to it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Group insightsGroup;

  @NonNull
  public final ImageButton insightsIcon;

  @NonNull
  public final TextView insightsText;

  @NonNull
  public final Group messagingGroup;

  @NonNull
  public final ImageButton messagingIcon;

  @NonNull
  public final TextView messagingText;

  /**
   * This is the circular progress widget from an outside library, not a platform widget, so its
   * API comes from that library.
   */
  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final Group settingsGroup;

  @NonNull
  public final ImageButton settingsIcon;

  @NonNull
  public final TextView settingsText;

  @NonNull
  public final View shadow;

  @NonNull
  public final View shadow1;

  @NonNull
  public final ImageView syncDataView;

  @NonNull
  public final TextView topLabelTitle;

  @NonNull
  public final Group trackGroup;

  @NonNull
  public final ImageButton trackIcon;

  @NonNull
  public final TextView trackText;

  @NonNull
  public final Group visitGroup;

  @NonNull
  public final ImageButton visitIcon;

  @NonNull
  public final TextView visitsText;

  @Bindable
  protected DashboardControllerActivity mDashboardbind;

  /**
   * The view parameters arrive in the same order as the fields are declared. Adding or removing an
   * id in the layout changes this signature and the subclass call to it.
   */
  protected ActivityDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView activityBackButton, ImageView appIconView, TextView backButtonLabel,
      View background, Group connectGroup, ImageButton connectIcon, TextView connectText,
      FrameLayout containerFrame, Group doryGroup, ImageButton doryIcon, TextView doryText,
      Group footer, Guideline guideline, Group insightsGroup, ImageButton insightsIcon,
      TextView insightsText, Group messagingGroup, ImageButton messagingIcon,
      TextView messagingText, CircularProgressView progressView, Group settingsGroup,
      ImageButton settingsIcon, TextView settingsText, View shadow, View shadow1,
      ImageView syncDataView, TextView topLabelTitle, Group trackGroup, ImageButton trackIcon,
      TextView trackText, Group visitGroup, ImageButton visitIcon, TextView visitsText) {
    // _localFieldCount tells the base class how many observable fields it must keep listeners for.
    // Java requires this call before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.activityBackButton = activityBackButton;
    this.appIconView = appIconView;
    this.backButtonLabel = backButtonLabel;
    this.background = background;
    this.connectGroup = connectGroup;
    this.connectIcon = connectIcon;
    this.connectText = connectText;
    this.containerFrame = containerFrame;
    this.doryGroup = doryGroup;
    this.doryIcon = doryIcon;
    this.doryText = doryText;
    this.footer = footer;
    this.guideline = guideline;
    this.insightsGroup = insightsGroup;
    this.insightsIcon = insightsIcon;
    this.insightsText = insightsText;
    this.messagingGroup = messagingGroup;
    this.messagingIcon = messagingIcon;
    this.messagingText = messagingText;
    this.progressView = progressView;
    this.settingsGroup = settingsGroup;
    this.settingsIcon = settingsIcon;
    this.settingsText = settingsText;
    this.shadow = shadow;
    this.shadow1 = shadow1;
    this.syncDataView = syncDataView;
    this.topLabelTitle = topLabelTitle;
    this.trackGroup = trackGroup;
    this.trackIcon = trackIcon;
    this.trackText = trackText;
    this.visitGroup = visitGroup;
    this.visitIcon = visitIcon;
    this.visitsText = visitsText;
  }

  public abstract void setDashboardbind(@Nullable DashboardControllerActivity dashboardbind);

  @Nullable
  public DashboardControllerActivity getDashboardbind() {
    // Returns null until setDashboardbind has run, because only a subclass or same-package code
    // can write this protected field.
    return mDashboardbind;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false uses root only to build layout
    // params. The call supplies the app-wide default component, which is null unless one was
    // installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the given layout id and returns its binding. The generic argument
    // only casts the result, so the id must be this class's layout.
    return ViewDataBinding.<ActivityDashboardBinding>inflateInternal(inflater, R.layout.activity_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the parentless path: it delegates to the two-argument overload, which never attaches
    // the inflated tree anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false leaves the result detached, and LayoutInflater then ignores the root
    // element's layout params.
    return ViewDataBinding.<ActivityDashboardBinding>inflateInternal(inflater, R.layout.activity_dashboard, null, false, component);
  }

  public static ActivityDashboardBinding bind(@NonNull View view) {
    // Use this for a view already inflated from activity_dashboard; it adds the default component
    // and delegates.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind looks up a binding by layout id and returns the base type. The cast is
    // sound only because that id maps to this class.
    return (ActivityDashboardBinding)bind(component, view, R.layout.activity_dashboard);
  }
}
