/*
 * Binds the join screen's views to typed fields and keeps one nested binding, includeiconlayot, in
 * step with this one. A static table maps view ids to slots in a 35-entry array, which mapBindings
 * fills from the inflated tree; the private constructor then casts each slot into the superclass.
 * Dirty state lives in mDirtyFlags and is guarded by synchronizing on this. invalidateAll and
 * changes reported by the nested binding set bits, and executeBindings clears them and only
 * forwards the rebind to the nested binding. The tracksreen variable is stored, but nothing in
 * this class reads it.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltevia.android.web2rk.BR;

public class ActivityJoinscreenBindingImpl extends ActivityJoinscreenBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 35 is the number of slots mapBindings creates, 0 to 34. Index 1 is the container view
        // that holds the included icon_layout, and that included binding lands in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(35);
        sIncludes.setIncludes(1, 
            new String[] {"icon_layout"},
            new int[] {2},
            new int[] {com.teltevia.android.web2rk.R.layout.icon_layout});
        // Each entry maps a view id to its slot in the bindings array. Slots 0, 1 and 2 are not
        // listed; they come from layout binding tags and from sIncludes instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.backgrounddrawab, 3);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.iconguidelinetop, 4);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.backgroundimageguideline, 5);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.guidelinestart, 6);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.guidelineend, 7);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.iconguidelinebottom, 8);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.IdJoinNow, 9);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.buttongroup, 10);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.IdLearnMore, 11);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.IdAlreadyRegistered, 12);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.lyme_logo, 13);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.img_gla, 14);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.img_trial, 15);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.guidelinenames, 16);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.investigatorgroup, 17);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.investigatornamelabel, 18);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.investigatornames, 19);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.guidenames, 20);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.orginsationgroup, 21);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.orgnamelabel, 22);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.orginastionname, 23);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.guidelinepoweredby, 24);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.poweredby_panel, 25);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.txt_powered, 26);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.img_poweredby, 27);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.Layout_ineligible, 28);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.guidelinestarts, 29);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.guidelineends, 30);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.toolbar, 31);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.IdTitle_ineligible, 32);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.IdBody_ineligible, 33);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.IdOk, 34);
    }

    public ActivityJoinscreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an array of 35 objects indexed as sViewsWithIds
        // and sIncludes describe; the private constructor consumes that array directly.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private ActivityJoinscreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which here is only the nested binding at
        // local field id 0. Each cast must match the view type found at that slot, or construction
        // fails with ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[33]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[34]
            , (android.widget.TextView) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[15]
            , (com.teltevia.android.web2rk.databinding.IconLayoutBinding) bindings[2]
            , (androidx.constraintlayout.widget.Group) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.Group) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.Group) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[25]
            , (android.view.View) bindings[31]
            , (android.widget.TextView) bindings[26]
            );
        // The layout marks slots 0 and 1 with binding tags so mapBindings can find them; once they
        // are captured, the tags are cleared and setRootTag ties root to this binding.
        this.mainsLayout.setTag(null);
        this.outerLayout.setTag(null);
        setRootTag(root);
        // This must come after every field is assigned, because it schedules a rebind that reads
        // those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning rather than OR-ing replaces any pending bits with the single invalidate-all
        // bit 0x4. The nested binding is invalidated too, so its views refresh in the same pass.
        synchronized(this) {
                    mDirtyFlags = 0x4L;
        }
        includeiconlayot.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work can sit in this binding or in the nested one, and either case reports true.
        synchronized(this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
        }
        if (includeiconlayot.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false so the caller knows it was not handled. A value that is not a
        // JoinNowActivity throws ClassCastException.
        if (BR.tracksreen == variableId) {
            setTracksreen((com.teltevia.android.web2rk.join.JoinNowActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTracksreen(@Nullable com.teltevia.android.web2rk.join.JoinNowActivity Tracksreen) {
        // This only stores the reference. No dirty bit is set and no rebind is requested, so
        // calling it schedules no view update on its own.
        this.mTracksreen = Tracksreen;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed down so the nested binding observes the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        includeiconlayot.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the nested binding, the single observed field declared to the
        // superclass. Any other id falls through and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeiconlayot((com.teltevia.android.web2rk.databinding.IconLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeiconlayot(com.teltevia.android.web2rk.databinding.IconLayoutBinding Includeiconlayot, int fieldId) {
        // fieldId 0 stands for a change to the whole nested binding; only that case sets bit 0x1
        // and returns true. A specific property id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared under the lock before any work, so a change that arrives during
        // the pass sets new bits for the next pass. The flags are not inspected here, and the pass
        // only runs the nested binding's pending bindings.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(includeiconlayot);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
