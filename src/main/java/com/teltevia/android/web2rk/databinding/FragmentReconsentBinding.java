/*
 * Exposes the views of fragment_reconsent to a ReconsentFragment: a title, a body, a lock image, a
 * get-code link and a ConstraintLayout. The same fragment can be held as the bindable reconsent
 * variable. The inflate methods create the binding from the layout, and bind wraps a view already
 * inflated from it; every path uses R.layout.fragment_reconsent.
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
import com.teltevia.android.web2rk.consent.ReconsentFragment;

public abstract class FragmentReconsentBinding extends ViewDataBinding {
  /**
   * getCodeLink is a field holding a TextView, not a getter method.
   */
  @NonNull
  public final TextView getCodeLink;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final TextView reConsentBody;

  @NonNull
  public final TextView reConsentTitle;

  @NonNull
  public final ConstraintLayout reonsentScreen;

  /**
   * Stays null until setReconsent assigns it; getReconsent only reads it.
   */
  @Bindable
  protected ReconsentFragment mReconsent;

  /**
   * The views are passed in field order by the concrete subclass, which finds them in the inflated
   * tree.
   */
  protected FragmentReconsentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView getCodeLink,
      ImageView imgLock,
      TextView reConsentBody,
      TextView reConsentTitle,
      ConstraintLayout reonsentScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.getCodeLink = getCodeLink;
    this.imgLock = imgLock;
    this.reConsentBody = reConsentBody;
    this.reConsentTitle = reConsentTitle;
    this.reonsentScreen = reonsentScreen;
  }

  public abstract void setReconsent(@Nullable ReconsentFragment reconsent);

  @Nullable
  public ReconsentFragment getReconsent() {
    return mReconsent;
  }

  @NonNull
  public static FragmentReconsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default component, which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReconsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_reconsent, and the generic argument casts the result to
    // this type.
    return ViewDataBinding.<FragmentReconsentBinding>inflateInternal(inflater, R.layout.fragment_reconsent, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReconsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReconsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and no attaching leave the returned tree detached.
    return ViewDataBinding.<FragmentReconsentBinding>inflateInternal(inflater, R.layout.fragment_reconsent, null, false, component);
  }

  public static FragmentReconsentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReconsentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from fragment_reconsent.
    return (FragmentReconsentBinding)bind(component, view, R.layout.fragment_reconsent);
  }
}
