/*
 * Holds the views of fragment_track for a TrackScreen: two RecyclerViews, each with a header and a
 * Group, a label, a guideline, and the binding of the included overlay. The constructor registers
 * that overlay as a contained binding of this one, unlike the other bindings here that also hold
 * an included layout. The caller sets the screen with setTracksreen, and getTracksreen reads it
 * back. The factories inflate or bind using R.layout.fragment_track.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.track.TrackScreen;

/**
 * Base binding for fragment_track: the survey list, the active-task list and the included
 * overlay.
 */
public abstract class FragmentTrackBinding extends ViewDataBinding {
  @NonNull
  public final TextView activeTaskHeader;

  /**
   * Setting visibility on this Group overrides the visibility of each view the layout lists for
   * it.
   */
  @NonNull
  public final Group activeTaskgroup;

  /**
   * A RecyclerView shows no rows until an adapter is attached, and this class attaches none.
   */
  @NonNull
  public final RecyclerView activetaskListView;

  @NonNull
  public final TextView dailySurveyHeader;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView labelAbbrevations;

  /**
   * This is the included overlay's binding, not a view; its views are reached through its own
   * fields.
   */
  @NonNull
  public final OverlayLayoutBinding overlaytackLayout;

  @NonNull
  public final RecyclerView surveyListView;

  @NonNull
  public final Group surveygroup;

  /**
   * Stays null until setTracksreen assigns it. Its type is TrackScreen, unlike the JoinNowActivity
   * variable of the same name in ActivityJoinscreenBinding.
   */
  @Bindable
  protected TrackScreen mTracksreen;

  /**
   * The view parameters come in field order. The overlay arrives as a ready binding, not as a raw
   * view.
   */
  protected FragmentTrackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activeTaskHeader, Group activeTaskgroup, RecyclerView activetaskListView,
      TextView dailySurveyHeader, Guideline guideline, TextView labelAbbrevations,
      OverlayLayoutBinding overlaytackLayout, RecyclerView surveyListView, Group surveygroup) {
    // The base class must be set up first, because setContainedBinding below relies on this
    // binding being initialised.
    super(_bindingComponent, _root, _localFieldCount);
    this.activeTaskHeader = activeTaskHeader;
    this.activeTaskgroup = activeTaskgroup;
    this.activetaskListView = activetaskListView;
    this.dailySurveyHeader = dailySurveyHeader;
    this.guideline = guideline;
    this.labelAbbrevations = labelAbbrevations;
    this.overlaytackLayout = overlaytackLayout;
    // Marks this binding as the overlay's container. Asking the overlay to execute its pending
    // bindings then runs this parent's instead, so parent and overlay update together. The call
    // reads the field just assigned, so it has to come after that assignment.
    setContainedBinding(this.overlaytackLayout);
    this.surveyListView = surveyListView;
    this.surveygroup = surveygroup;
  }

  public abstract void setTracksreen(@Nullable TrackScreen tracksreen);

  @Nullable
  public TrackScreen getTracksreen() {
    // Returns null until setTracksreen has run.
    return mTracksreen;
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default component, which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic argument only casts the result, so the id here must be fragment_track.
    return ViewDataBinding.<FragmentTrackBinding>inflateInternal(inflater, R.layout.fragment_track, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and no attaching return a detached tree whose root element's layout params are
    // ignored.
    return ViewDataBinding.<FragmentTrackBinding>inflateInternal(inflater, R.layout.fragment_track, null, false, component);
  }

  public static FragmentTrackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTrackBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_track.
    return (FragmentTrackBinding)bind(component, view, R.layout.fragment_track);
  }
}
