package com.teltevia.android.web2rk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.teltevia.android.web2rk.R;

public abstract class IconLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView appIconView;

  @NonNull
  public final View iconbackcolor;

  protected IconLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView appIconView, View iconbackcolor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIconView = appIconView;
    this.iconbackcolor = iconbackcolor;
  }

  @NonNull
  public static IconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.icon_layout, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IconLayoutBinding>inflateInternal(inflater, R.layout.icon_layout, root, attachToRoot, component);
  }

  @NonNull
  public static IconLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.icon_layout, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IconLayoutBinding>inflateInternal(inflater, R.layout.icon_layout, null, false, component);
  }

  public static IconLayoutBinding bind(@NonNull View view) {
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
  public static IconLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (IconLayoutBinding)bind(component, view, R.layout.icon_layout);
  }
}
