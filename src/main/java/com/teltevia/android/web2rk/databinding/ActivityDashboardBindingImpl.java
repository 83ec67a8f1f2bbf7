/*
 * Binds the second dashboard layout, which has no binding expressions. The constructor maps all 33
 * child views by id into slots and passes them to the base class. The single variable,
 * dashboardbind, is only stored. Because no view depends on a variable, executeBindings only
 * clears the dirty bits, and the root is the only view whose tag is reset.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.teltevia.android.web2rk.BR;
import com.teltevia.android.web2rk.R;

/**
 * Concrete binding for ActivityDashboardBinding, whose view fields are filled from the slot array
 * below.
 */
public class ActivityDashboardBindingImpl extends ActivityDashboardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives every child view its slot by id, 1 to 33. The entries need not follow slot order
        // (progress_view is 32, the settings views are 29 to 31) because the constructor reads by
        // index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.background, 1);
        sViewsWithIds.put(R.id.activity_back_button, 2);
        sViewsWithIds.put(R.id.back_button_label, 3);
        sViewsWithIds.put(R.id.top_label_title, 4);
        sViewsWithIds.put(R.id.syncDataView, 5);
        sViewsWithIds.put(R.id.container_frame, 6);
        sViewsWithIds.put(R.id.footer, 7);
        sViewsWithIds.put(R.id.guideline, 8);
        sViewsWithIds.put(R.id.shadow, 9);
        sViewsWithIds.put(R.id.shadow1, 10);
        sViewsWithIds.put(R.id.track_group, 11);
        sViewsWithIds.put(R.id.track_icon, 12);
        sViewsWithIds.put(R.id.track_text, 13);
        sViewsWithIds.put(R.id.visit_group, 14);
        sViewsWithIds.put(R.id.visit_icon, 15);
        sViewsWithIds.put(R.id.visits_text, 16);
        sViewsWithIds.put(R.id.insights_group, 17);
        sViewsWithIds.put(R.id.insights_icon, 18);
        sViewsWithIds.put(R.id.insights_text, 19);
        sViewsWithIds.put(R.id.dory_group, 20);
        sViewsWithIds.put(R.id.dory_icon, 21);
        sViewsWithIds.put(R.id.dory_text, 22);
        sViewsWithIds.put(R.id.connect_group, 23);
        sViewsWithIds.put(R.id.connect_icon, 24);
        sViewsWithIds.put(R.id.connect_text, 25);
        sViewsWithIds.put(R.id.messaging_group, 26);
        sViewsWithIds.put(R.id.messaging_icon, 27);
        sViewsWithIds.put(R.id.messaging_text, 28);
        sViewsWithIds.put(R.id.progress_view, 32);
        sViewsWithIds.put(R.id.settings_group, 29);
        sViewsWithIds.put(R.id.settings_icon, 30);
        sViewsWithIds.put(R.id.settings_text, 31);
        sViewsWithIds.put(R.id.appIconView, 33);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 34 slots: slot 0 is the root ConstraintLayout and slots 1 to 33 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, so each cast picks its view
        // by slot; for example bindings[33], appIconView, is second. The 0 is the number of
        // observable fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[23]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[20]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.Group) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[17]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.Group) bindings[26]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (com.github.rahatarmanahmed.cpv.CircularProgressView) bindings[32]
            , (androidx.constraintlayout.widget.Group) bindings[29]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.TextView) bindings[16]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is reset, since every other view was located by id through
        // sViewsWithIds.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidation bit. Any nonzero value keeps hasPendingBindings true
                // until the next executeBindings clears it.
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
        // Only the dashboardbind id is accepted; any other id leaves nothing set and returns
        // false.
        if (BR.dashboardbind == variableId) {
            setDashboardbind((com.teltevia.android.web2rk.dashboard.DashboardControllerActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDashboardbind(@Nullable com.teltevia.android.web2rk.dashboard.DashboardControllerActivity Dashboardbind) {
        // Sets no dirty bit and requests no rebind, because no view in this layout reads the
        // value.
        this.mDashboardbind = Dashboardbind;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no values to apply, so a pass only clears the pending bits, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
