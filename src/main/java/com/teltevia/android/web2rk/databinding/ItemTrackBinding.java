/*
 * Abstract base over the item_track layout. It holds seven views handed in by the subclass
 * constructor and four bindable values: the SurveyItem, due time, filled-image flag and filled
 * date. The setters for those values are left to the concrete subclass, and the getters here
 * return the stored fields. The inflate and bind overloads without a component substitute
 * DataBindingUtil.getDefaultComponent(). The others pass R.layout.item_track to ViewDataBinding's
 * inflateInternal or bind, which build the binding for that layout.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.track.SurveyItem;

/**
 * Base binding for item_track, one row of the track lists.
 */
public abstract class ItemTrackBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ConstraintLayout itemrowclick;

  @NonNull
  public final TextView surveyDueOn;

  @NonNull
  public final TextView surveyFreqId;

  @NonNull
  public final TextView surveyLastFilledLabel;

  @NonNull
  public final ImageView tickIcon;

  /**
   * Null until setItem is called, so getItem can return null.
   */
  @Bindable
  protected SurveyItem mItem;

  @Bindable
  protected String mDuetime;

  /**
   * Boxed Boolean, so it holds null as well as true or false; code reading getFilledimage must
   * handle null.
   */
  @Bindable
  protected Boolean mFilledimage;

  @Bindable
  protected String mFilleddate;

  protected ItemTrackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, TextView itemTitle, ConstraintLayout itemrowclick,
      TextView surveyDueOn, TextView surveyFreqId, TextView surveyLastFilledLabel,
      ImageView tickIcon) {
    // The local field count tells the base class how many observable fields to track for this row.
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.itemTitle = itemTitle;
    this.itemrowclick = itemrowclick;
    this.surveyDueOn = surveyDueOn;
    this.surveyFreqId = surveyFreqId;
    this.surveyLastFilledLabel = surveyLastFilledLabel;
    this.tickIcon = tickIcon;
  }

  public abstract void setItem(@Nullable SurveyItem item);

  @Nullable
  public SurveyItem getItem() {
    return mItem;
  }

  public abstract void setDuetime(@Nullable String duetime);

  @Nullable
  public String getDuetime() {
    return mDuetime;
  }

  public abstract void setFilledimage(@Nullable Boolean filledimage);

  @Nullable
  public Boolean getFilledimage() {
    return mFilledimage;
  }

  public abstract void setFilleddate(@Nullable String filleddate);

  @Nullable
  public String getFilleddate() {
    return mFilleddate;
  }

  /**
   * The root supplies layout params for the row; attachToRoot decides whether the row is also
   * added to that parent.
   */
  @NonNull
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null.
    return ViewDataBinding.<ItemTrackBinding>inflateInternal(inflater, R.layout.item_track, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attachment, the row is inflated without layout params from a parent.
    return ViewDataBinding.<ItemTrackBinding>inflateInternal(inflater, R.layout.item_track, null, false, component);
  }

  public static ItemTrackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTrackBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated item_track layout.
    return (ItemTrackBinding)bind(component, view, R.layout.item_track);
  }
}
