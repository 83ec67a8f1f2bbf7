/*
 * Binds the reconsent fragment's layout and wires one click handler from the reconsent variable.
 * mapBindings fills a 5-slot array: img_lock, the title and the body are found by id, and slots 0
 * and 1 by layout tag. Setting reconsent marks bit 0x1, notifies observers and requests a rebind.
 * executeBindings then reuses a single OnClickListenerImpl, points it at the fragment and attaches
 * it to getCodeLink. When reconsent is null, the link's listener is set to null.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltevia.android.web2rk.BR;

public class FragmentReconsentBindingImpl extends FragmentReconsentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so null goes to mapBindings.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.img_lock, 2);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.re_consent_title, 3);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.re_consent_body, 4);
    }
    // listeners
    private OnClickListenerImpl mReconsentStartReconsentAndroidViewViewOnClickListener;

    public FragmentReconsentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private FragmentReconsentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.getCodeLink.setTag(null);
        this.reonsentScreen.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                    // Bit 0x2 is the invalidate-all flag, and on its own it passes the 0x3 test in
                    // executeBindings.
                    mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value of another type throws ClassCastException.
        if (BR.reconsent == variableId) {
            setReconsent((com.teltevia.android.web2rk.consent.ReconsentFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReconsent(@Nullable com.teltevia.android.web2rk.consent.ReconsentFragment Reconsent) {
        this.mReconsent = Reconsent;
        // The bit is set before notifying and requesting a rebind, so the scheduled pass sees 0x1
        // and rebuilds the listener.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.reconsent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under one lock means a setter running during this pass marks bits
        // for a later pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.teltevia.android.web2rk.consent.ReconsentFragment reconsent = mReconsent;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;

        // The mask 0x3 is bit 0x1 (reconsent set) plus bit 0x2 (invalidate all). For example,
        // right after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2 is nonzero, so the
        // listener is recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

                // One listener object is created lazily and reused; setValue returns it only for a
                // non-null fragment.
                if (reconsent != null) {
                    // read reconsent::startReconsent
                    androidViewViewOnClickListener = (((mReconsentStartReconsentAndroidViewViewOnClickListener == null) ? (mReconsentStartReconsentAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mReconsentStartReconsentAndroidViewViewOnClickListener).setValue(reconsent));
                }
        }
        // The assignment runs even when the computed listener is null, which removes any listener
        // attached earlier.
        if ((dirtyFlags & 0x3L) != 0) {

            this.getCodeLink.setOnClickListener(androidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        /**
         * Holds the fragment from the latest setValue call, and onClick reads it at click time.
         */
        private com.teltevia.android.web2rk.consent.ReconsentFragment value;
        /**
         * The field is overwritten even when value is null. Returning null in that case makes
         * executeBindings attach no listener.
         */
        public OnClickListenerImpl setValue(com.teltevia.android.web2rk.consent.ReconsentFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to startReconsent. executeBindings attaches this listener
            // only after a setValue call with a non-null fragment.
            this.value.startReconsent(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): reconsent
        flag 1 (0x2L): null
    flag mapping end*/
}
