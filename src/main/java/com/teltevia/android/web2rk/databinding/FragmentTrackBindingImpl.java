/*
 * Binds the track screen layout: a root ConstraintLayout, an included overlay layout held as its
 * own binding, and eight views found by id. Its own layout variable sets no binding expression, so
 * a rebind mostly hands work to the included overlay binding. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each also act on that nested binding, so both stay in
 * step. A change reported by the nested binding marks this one dirty through onFieldChange.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltevia.android.web2rk.BR;
import com.teltevia.android.web2rk.R;

public class FragmentTrackBindingImpl extends FragmentTrackBinding {

    /**
     * Describes one include: slot 0 (the root) contains overlay_layout, whose binding goes into
     * slot 1 of the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Sized for the same 10 slots that mapBindings fills in the public constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0,
                new String[]{"overlay_layout"},
                new int[]{1},
                new int[]{R.layout.overlay_layout});
        // Slots 2 to 9 are views located by their resource id; mapBindings places each into the
        // given array index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.surveygroup, 2);
        sViewsWithIds.put(R.id.dailySurveyHeader, 3);
        sViewsWithIds.put(R.id.survey_list_view, 4);
        sViewsWithIds.put(R.id.activeTaskgroup, 5);
        sViewsWithIds.put(R.id.activeTaskHeader, 6);
        sViewsWithIds.put(R.id.activetask_list_view, 7);
        sViewsWithIds.put(R.id.guideline, 8);
        sViewsWithIds.put(R.id.label_abbrevations, 9);
    }

    /**
     * Root view from slot 0 of the mapped bindings.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTrackBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns a 10-element array; the private
        // constructor casts each slot to the view type the superclass expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentTrackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; field id 0 is the included overlay
        // binding, which onFieldChange handles.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[6]
                , (androidx.constraintlayout.widget.Group) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (androidx.constraintlayout.widget.Guideline) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (com.teltevia.android.web2rk.databinding.OverlayLayoutBinding) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.constraintlayout.widget.Group) bindings[2]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings found this view by its tag, so the tag is cleared once mapping is done.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after all views are assigned, so the first rebind has every field in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is this binding's invalidate-all bit; the nested binding is invalidated too so
            // it also rebinds on the next pass.
            mDirtyFlags = 0x4L;
        }
        overlaytackLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work while either this binding or the included overlay binding has dirty
        // flags.
        if (overlaytackLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        if (BR.tracksreen == variableId) {
            setTracksreen((com.teltevia.android.web2rk.dashboard.track.TrackScreen) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTracksreen(@Nullable com.teltevia.android.web2rk.dashboard.track.TrackScreen Tracksreen) {
        this.mTracksreen = Tracksreen;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the included binding so it uses it as well.
        overlaytackLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeOverlaytackLayout((com.teltevia.android.web2rk.databinding.OverlayLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeOverlaytackLayout(com.teltevia.android.web2rk.databinding.OverlayLayoutBinding OverlaytackLayout, int fieldId) {
        // field id 0 means all properties of the included binding changed
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 records that the included binding changed; returning true tells the
                // caller this binding needs a rebind.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No own expressions depend on the flags, so they are cleared without being read.
            mDirtyFlags = 0;
        }
        // Runs the overlay binding's pending bindings as part of this pass.
        executeBindingsOn(overlaytackLayout);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
