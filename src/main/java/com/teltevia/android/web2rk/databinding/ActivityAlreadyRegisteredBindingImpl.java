/*
 * Connects the already-registered screen's views to an AlreadyRegistered object so that its two
 * click handlers receive taps. The back button gets an OnClickListenerImpl that forwards to
 * OnBackClick, while the get-code link gets a fixed callback with id 1 that lands in
 * _internalCallbackOnClick and calls OnGetCodeClick. Changes are tracked in mDirtyFlags: bit 0x1
 * marks a new AlreadyRegistered value and bit 0x2 a full rebind. The setter and invalidateAll set
 * bits and request a rebind, and executeBindings later reads and clears them under the object's
 * lock before touching any view.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.teltevia.android.web2rk.BR;
import com.teltevia.android.web2rk.R;

public class ActivityAlreadyRegisteredBindingImpl extends ActivityAlreadyRegisteredBinding  implements com.teltevia.android.web2rk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout id to its slot in the bindings array; for example R.id.emailtext goes
        // to slot 5, which the constructor casts to TextView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.toolbartitle, 4);
        sViewsWithIds.put(R.id.emailtext, 5);
        sViewsWithIds.put(R.id.email_edittext, 6);
        sViewsWithIds.put(R.id.guidelinestart, 7);
        sViewsWithIds.put(R.id.guidelineend, 8);
        sViewsWithIds.put(R.id.progress_view, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mAlreadyregisteredOnBackClickAndroidViewViewOnClickListener;
    private final android.view.View.OnClickListener mCallback8;

    public ActivityAlreadyRegisteredBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indices 0 to 9: slots 0 to 2 hold the root, the back button and the
        // get-code link, and slots 3 to 9 hold the views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityAlreadyRegisteredBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (com.github.rahatarmanahmed.cpv.CircularProgressView) bindings[9]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.backButtonAr.setTag(null);
        this.getCodeLink.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.teltevia.android.web2rk.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x2 so the first executeBindings attaches both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2 alone already makes executeBindings run
                // both the 0x2 branch and the 0x3 branch.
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
        // Any other id is reported as not set.
        if (BR.alreadyregistered == variableId) {
            // A variable of any other type fails this cast with a ClassCastException.
            setAlreadyregistered((com.teltevia.android.web2rk.join.AlreadyRegistered) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlreadyregistered(@Nullable com.teltevia.android.web2rk.join.AlreadyRegistered Alreadyregistered) {
        // The field is stored before the flag is raised, so the next executeBindings sees the new
        // value.
        this.mAlreadyregistered = Alreadyregistered;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.alreadyregistered);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock; a setter called during binding then
            // raises fresh bits and schedules another pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.teltevia.android.web2rk.join.AlreadyRegistered alreadyregistered = mAlreadyregistered;

        long dirtyFlagsAndBrAlreadyregistered = dirtyFlags & 0x3L;
        OnClickListenerImpl alreadyregisteredOnBackClickAndroidViewViewOnClickListener = null;
        // For example, after setAlreadyregistered the flags are 0x1, and 0x1 & 0x3 is non-zero, so
        // the back listener is rebuilt while the get-code listener, guarded by 0x2, is left as it
        // was.
        if (dirtyFlagsAndBrAlreadyregistered != 0) {

            // With a null variable the local stays null, and the back button's click listener is
            // cleared below.
            if (alreadyregistered != null) {
                // read (result)::OnBackClick
                alreadyregisteredOnBackClickAndroidViewViewOnClickListener = mAlreadyregisteredOnBackClickAndroidViewViewOnClickListener;
                // One listener object is kept and only its target is swapped, so no new object is
                // allocated on each rebind.
                if (alreadyregisteredOnBackClickAndroidViewViewOnClickListener == null) {
                    alreadyregisteredOnBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    mAlreadyregisteredOnBackClickAndroidViewViewOnClickListener = alreadyregisteredOnBackClickAndroidViewViewOnClickListener;
                }
                alreadyregisteredOnBackClickAndroidViewViewOnClickListener = alreadyregisteredOnBackClickAndroidViewViewOnClickListener.setValue(alreadyregistered);
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.getCodeLink.setOnClickListener(mCallback8);
        }
        if (dirtyFlagsAndBrAlreadyregistered != 0) {

            this.backButtonAr.setOnClickListener(alreadyregisteredOnBackClickAndroidViewViewOnClickListener);
        }
    }
    // callback impl for CallbackOnClick
    @Override
    public final void _internalCallbackOnClick(int cbindex, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // alreadyregistered
        com.teltevia.android.web2rk.join.AlreadyRegistered alreadyregistered = mAlreadyregistered;
        // alreadyregistered != null
        boolean alreadyregisteredJavaLangObjectNull = false;



        // Reads the field into a local once, so the null check and the call see the same object,
        // and taps made before a variable is set are ignored. cbindex is not checked because only
        // callback 1 exists.
        alreadyregisteredJavaLangObjectNull = (alreadyregistered) != (null);
        if (alreadyregisteredJavaLangObjectNull) {



            alreadyregistered.OnGetCodeClick(callbackArg_0);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.teltevia.android.web2rk.join.AlreadyRegistered value;
        public OnClickListenerImpl setValue(com.teltevia.android.web2rk.join.AlreadyRegistered value) {
            this.value = value;
            // Returning null for a null target means the caller installs no listener, so onClick
            // never runs with a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.OnBackClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
