/*
 * Binds one survey row: a title, a frequency label, a due text, a last-filled text and a tick
 * icon, driven by four layout variables. Each setter stores its value, sets one dirty bit and
 * requests a rebind; executeBindings then snapshots and clears the bits and updates only the views
 * whose inputs changed. Several setter calls before the rebind runs are merged into a single pass
 * because their bits are OR-ed together. No observable fields are watched, so values reach the
 * views only through these setters or invalidateAll.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltevia.android.web2rk.BR;
import com.teltevia.android.web2rk.R;

public class ItemTrackBindingImpl extends ItemTrackBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No included layouts in this row.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the guideline is located by id, into slot 6; slots 0 to 5 are found by tag.
        sViewsWithIds.put(R.id.guideline, 6);
    }

    public ItemTrackBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 7 slots: 0 is the row root, 1 to 5 the bound views, 6 the guideline.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemTrackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed, matching an onFieldChange that always returns
        // false.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Guideline) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[4]
        );
        // Each mapped view's tag is cleared after mapBindings has used it to find the view.
        this.itemTitle.setTag(null);
        this.itemrowclick.setTag(null);
        this.surveyDueOn.setTag(null);
        this.surveyFreqId.setTag(null);
        this.surveyLastFilledLabel.setTag(null);
        this.tickIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the invalidate-all bit; every update mask in executeBindings includes it, so
            // all four view groups are refreshed.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        // Returns true only for the ids of item, duetime, filledimage and filleddate; any other id
        // is ignored and returns false.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.teltevia.android.web2rk.dashboard.track.SurveyItem) variable);
        } else if (BR.duetime == variableId) {
            setDuetime((java.lang.String) variable);
        } else if (BR.filledimage == variableId) {
            setFilledimage((java.lang.Boolean) variable);
        } else if (BR.filleddate == variableId) {
            setFilleddate((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.teltevia.android.web2rk.dashboard.track.SurveyItem Item) {
        // The field is written before the bit is set, so the snapshot in executeBindings always
        // sees the new value once its bit is seen.
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // Schedules executeBindings; does not update the views immediately.
        super.requestRebind();
    }

    @Override
    public void setDuetime(@Nullable java.lang.String Duetime) {
        this.mDuetime = Duetime;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.duetime);
        super.requestRebind();
    }

    @Override
    public void setFilledimage(@Nullable java.lang.Boolean Filledimage) {
        this.mFilledimage = Filledimage;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.filledimage);
        super.requestRebind();
    }

    @Override
    public void setFilleddate(@Nullable java.lang.String Filleddate) {
        this.mFilleddate = Filleddate;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.filleddate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the same lock the setters use, so a setter
            // running during the pass sets a fresh bit for the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.teltevia.android.web2rk.dashboard.track.SurveyItem item = mItem;
        java.lang.String duetime = mDuetime;
        java.lang.Boolean filledimage = mFilledimage;
        java.lang.String filleddate = mFilleddate;
        int androidxDatabindingViewDataBindingSafeUnboxFilledimageViewVISIBLEViewGONE = 0;
        java.lang.String itemFrequency = null;
        java.lang.String itemTitle = null;

        // 0x11 is item or invalidate-all; for example after setItem only, the flags are 0x1 and
        // this block reads title and frequency.
        if ((dirtyFlags & 0x11L) != 0) {


            // With a null item, title and frequency stay null and are still pushed to the views
            // below, blanking them.
            if (item != null) {
                // read item.title
                itemTitle = item.getTitle();
                // read item.frequency
                itemFrequency = item.getFrequency();
            }
        }
        // read androidx.databinding.ViewDataBinding.safeUnbox(filledimage) ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingSafeUnboxFilledimageViewVISIBLEViewGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(filledimage)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

        if ((dirtyFlags & 0x11L) != 0) {
            this.itemTitle.setText(itemTitle);
            com.teltevia.android.web2rk.dashboard.track.SurveyItem.setFrequency(this.surveyFreqId, itemFrequency);
        }
        // 0x12 is duetime or invalidate-all: after setDuetime alone the flags are 0x2, and only
        // this block and no other runs.
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.surveyDueOn, duetime);
        }
        // 0x18 is filleddate or invalidate-all.
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.surveyLastFilledLabel, filleddate);
        }
        // 0x14 is filledimage or invalidate-all.
        if ((dirtyFlags & 0x14L) != 0) {
            this.tickIcon.setVisibility(androidxDatabindingViewDataBindingSafeUnboxFilledimageViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): duetime
        flag 2 (0x4L): filledimage
        flag 3 (0x8L): filleddate
        flag 4 (0x10L): null
    flag mapping end*/
}
