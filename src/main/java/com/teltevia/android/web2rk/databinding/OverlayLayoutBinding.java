/*
 * Abstract base over overlay_layout. It holds the close icon, the two ConstraintLayouts and the
 * message TextView, which the subclass constructor hands in. It also holds one bindable string,
 * the overlay text, whose setter is left to the concrete subclass while getText returns the stored
 * field. The inflate and bind overloads without a component substitute
 * DataBindingUtil.getDefaultComponent(). The rest pass R.layout.overlay_layout to
 * ViewDataBinding's inflateInternal or bind.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teltevia.android.web2rk.R;

/**
 * Base binding for overlay_layout, the coach-mark overlay included by the track and settings
 * screens.
 */
public abstract class OverlayLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final ConstraintLayout overlayView;

  @NonNull
  public final TextView txtOverlaymeassage;

  /**
   * Null until setText is called.
   */
  @Bindable
  protected String mText;

  protected OverlayLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgClose, ConstraintLayout overlayLayout, ConstraintLayout overlayView,
      TextView txtOverlaymeassage) {
    // The local field count sizes the base class's tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgClose = imgClose;
    this.overlayLayout = overlayLayout;
    this.overlayView = overlayView;
    this.txtOverlaymeassage = txtOverlaymeassage;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  /**
   * The root supplies layout params; attachToRoot decides whether the overlay is also added to it.
   */
  @NonNull
  public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OverlayLayoutBinding>inflateInternal(inflater, R.layout.overlay_layout, root, attachToRoot, component);
  }

  @NonNull
  public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the overlay is inflated without layout params and not attached.
    return ViewDataBinding.<OverlayLayoutBinding>inflateInternal(inflater, R.layout.overlay_layout, null, false, component);
  }

  public static OverlayLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OverlayLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated overlay_layout.
    return (OverlayLayoutBinding)bind(component, view, R.layout.overlay_layout);
  }
}
