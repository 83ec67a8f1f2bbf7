package com.teltevia.android.web2rk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.teltevia.android.web2rk.join.AlreadyRegistered;
import com.teltevia.android.web2rk.R;

public abstract class ActivityAlreadyRegisteredBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButtonAr;

  @NonNull
  public final EditText emailEdittext;

  @NonNull
  public final TextView emailtext;

  @NonNull
  public final TextView getCodeLink;

  @NonNull
  public final Guideline guidelineend;

  @NonNull
  public final Guideline guidelinestart;

  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView toolbartitle;

  @Bindable
  protected AlreadyRegistered mAlreadyregistered;

  protected ActivityAlreadyRegisteredBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButtonAr, EditText emailEdittext, TextView emailtext, TextView getCodeLink, Guideline guidelineend, Guideline guidelinestart, CircularProgressView progressView, View toolbar, TextView toolbartitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButtonAr = backButtonAr;
    this.emailEdittext = emailEdittext;
    this.emailtext = emailtext;
    this.getCodeLink = getCodeLink;
    this.guidelineend = guidelineend;
    this.guidelinestart = guidelinestart;
    this.progressView = progressView;
    this.toolbar = toolbar;
    this.toolbartitle = toolbartitle;
  }

  public abstract void setAlreadyregistered(@Nullable AlreadyRegistered alreadyregistered);

  @Nullable
  public AlreadyRegistered getAlreadyregistered() {
    return mAlreadyregistered;
  }

  @NonNull
  public static ActivityAlreadyRegisteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_already_registered, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAlreadyRegisteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAlreadyRegisteredBinding>inflateInternal(inflater, R.layout.activity_already_registered, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAlreadyRegisteredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * https://issuetracker.google.com/issues/116541301
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_already_registered, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAlreadyRegisteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAlreadyRegisteredBinding>inflateInternal(inflater, R.layout.activity_already_registered, null, false, component);
  }

  public static ActivityAlreadyRegisteredBinding bind(@NonNull View view) {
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
  public static ActivityAlreadyRegisteredBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAlreadyRegisteredBinding)bind(component, view, R.layout.activity_already_registered);
  }
}
