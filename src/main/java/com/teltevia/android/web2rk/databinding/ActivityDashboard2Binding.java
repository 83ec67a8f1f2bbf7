/*
 * Declares the view fields and bindable state for the dashboard layout, activity_dashboard2, plus
 * static factories that inflate or attach that layout. The constructor receives every view from a
 * subclass and stores it in a final field, so these fields are fixed for the binding's life. The
 * bindable values are an alpha, a guideline position, many boolean flags and a DashboardActivity;
 * they are protected fields that this class only reads. Each setter is abstract, so a subclass
 * decides how a value is stored and applied to the views, while each getter returns the field as
 * it stands.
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
import com.teltevia.android.web2rk.dashboard.DashboardActivity;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

/**
 * Being abstract, the class is never built directly; callers get instances through inflate or
 * bind, which hand back a concrete subclass.
 */
public abstract class ActivityDashboard2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView activityBackButton;

  @NonNull
  public final TextView backButtonLabel;

  @NonNull
  public final View background;

  @NonNull
  public final Group bottomGroup;

  @NonNull
  public final Guideline bottomguideline;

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

  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final Group settingsGroup;

  @NonNull
  public final ImageButton settingsIcon;

  @NonNull
  public final TextView settingsText;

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

  /**
   * Like the other bindable fields below, this holds its Java default (0.0) until a subclass
   * writes it, since nothing in this class assigns it.
   */
  @Bindable
  protected float mAlphavalue;

  @Bindable
  protected DashboardActivity mDashboard;

  @Bindable
  protected float mBottomguideline;

  /**
   * The boolean flags from here down start false until a subclass writes them.
   */
  @Bindable
  protected boolean mSettinglayout;

  @Bindable
  protected boolean mMessagelayout;

  @Bindable
  protected boolean mIconcolor;

  @Bindable
  protected boolean mProgressbar;

  @Bindable
  protected boolean mTextcolour;

  @Bindable
  protected boolean mBottomtoolbar;

  @Bindable
  protected boolean mDorylayout;

  @Bindable
  protected boolean mTracklayout;

  @Bindable
  protected boolean mInsightlayout;

  @Bindable
  protected boolean mConnectlayout;

  @Bindable
  protected boolean mVisitlayout;

  /**
   * Each view argument is assigned to the field of the same name, so a subclass must pass them in
   * exactly this order; many arguments share a type (ImageButton, Group, TextView), so a swap
   * would still compile. _localFieldCount goes straight to ViewDataBinding.
   */
  protected ActivityDashboard2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView activityBackButton, TextView backButtonLabel, View background, Group bottomGroup,
      Guideline bottomguideline, Group connectGroup, ImageButton connectIcon, TextView connectText,
      FrameLayout containerFrame, Group doryGroup, ImageButton doryIcon, TextView doryText,
      Group footer, Group insightsGroup, ImageButton insightsIcon, TextView insightsText,
      Group messagingGroup, ImageButton messagingIcon, TextView messagingText,
      CircularProgressView progressView, Group settingsGroup, ImageButton settingsIcon,
      TextView settingsText, View shadow1, ImageView syncDataView, TextView topLabelTitle,
      Group trackGroup, ImageButton trackIcon, TextView trackText, Group visitGroup,
      ImageButton visitIcon, TextView visitsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityBackButton = activityBackButton;
    this.backButtonLabel = backButtonLabel;
    this.background = background;
    this.bottomGroup = bottomGroup;
    this.bottomguideline = bottomguideline;
    this.connectGroup = connectGroup;
    this.connectIcon = connectIcon;
    this.connectText = connectText;
    this.containerFrame = containerFrame;
    this.doryGroup = doryGroup;
    this.doryIcon = doryIcon;
    this.doryText = doryText;
    this.footer = footer;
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

  /**
   * A subclass supplies the body; getAlphavalue below returns mAlphavalue, so it reflects a new
   * value only if that body writes the field, and the same holds for every setter and getter pair
   * here.
   */
  public abstract void setAlphavalue(float value);

  public float getAlphavalue() {
    return mAlphavalue;
  }

  public abstract void setDashboard(@Nullable DashboardActivity dashboard);

  @Nullable
  public DashboardActivity getDashboard() {
    return mDashboard;
  }

  public abstract void setBottomguideline(float value);

  public float getBottomguideline() {
    return mBottomguideline;
  }

  public abstract void setSettinglayout(boolean value);

  public boolean getSettinglayout() {
    return mSettinglayout;
  }

  public abstract void setMessagelayout(boolean value);

  public boolean getMessagelayout() {
    return mMessagelayout;
  }

  public abstract void setIconcolor(boolean value);

  public boolean getIconcolor() {
    return mIconcolor;
  }

  public abstract void setProgressbar(boolean value);

  public boolean getProgressbar() {
    return mProgressbar;
  }

  public abstract void setTextcolour(boolean value);

  public boolean getTextcolour() {
    return mTextcolour;
  }

  public abstract void setBottomtoolbar(boolean value);

  public boolean getBottomtoolbar() {
    return mBottomtoolbar;
  }

  public abstract void setDorylayout(boolean value);

  public boolean getDorylayout() {
    return mDorylayout;
  }

  public abstract void setTracklayout(boolean value);

  public boolean getTracklayout() {
    return mTracklayout;
  }

  public abstract void setInsightlayout(boolean value);

  public boolean getInsightlayout() {
    return mInsightlayout;
  }

  public abstract void setConnectlayout(boolean value);

  public boolean getConnectlayout() {
    return mConnectlayout;
  }

  public abstract void setVisitlayout(boolean value);

  public boolean getVisitlayout() {
    return mVisitlayout;
  }

  /**
   * Uses DataBindingUtil's default component; with attachToRoot true the layout is added to root,
   * and with false root only supplies layout parameters.
   */
  @NonNull
  public static ActivityDashboard2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboard2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All of the inflate overloads end here, handing the fixed layout id
    // R.layout.activity_dashboard2 to ViewDataBinding.
    return ViewDataBinding.<ActivityDashboard2Binding>inflateInternal(inflater, R.layout.activity_dashboard2, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root view is not yet in any
   * hierarchy and the caller has to add it.
   */
  @NonNull
  public static ActivityDashboard2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboard2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDashboard2Binding>inflateInternal(inflater, R.layout.activity_dashboard2, null, false, component);
  }

  /**
   * Meant for a view already inflated from this layout; it forwards to the two-argument bind with
   * the default component.
   */
  public static ActivityDashboard2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDashboard2Binding bind(@NonNull View view, @Nullable Object component) {
    // The base bind's result is cast to this type, and the layout id passed alongside ties the
    // view to this binding.
    return (ActivityDashboard2Binding)bind(component, view, R.layout.activity_dashboard2);
  }
}
