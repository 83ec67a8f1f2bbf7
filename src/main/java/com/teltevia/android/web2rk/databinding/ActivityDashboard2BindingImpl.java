/*
 * Binds the dashboard's icon, label and group views to a set of flags. Each notifying setter
 * stores its value, ORs its own bit into mDirtyFlags under a lock and requests a rebind.
 * executeBindings later takes the collected bits and applies icon tint, label colour, alpha, group
 * visibility and the trackGroup click listener to the matching views. mDirtyFlags is the state
 * shared between the setters and executeBindings, and every test in executeBindings includes
 * 0x4000, the bit invalidateAll sets, so a full invalidation rewrites every bound value. The
 * constructor must run first: it maps the inflated views into slots, hands them to the base class
 * and then calls invalidateAll, which makes the first pass write everything.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.teltevia.android.web2rk.BR;
import com.teltevia.android.web2rk.R;

/**
 * Concrete binding for ActivityDashboard2Binding. The view fields such as connectIcon and the
 * m-prefixed variable fields such as mIconcolor are declared in the base class; this class fills
 * the view fields and reads the variable fields.
 */
public class ActivityDashboard2BindingImpl extends ActivityDashboard2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because this layout has no included layouts for mapBindings to resolve.
        sIncludes = null;
        // Maps the resource id of each view without a binding expression to its slot in the
        // bindings array, here slots 20 to 32, so mapBindings can place those views by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.background, 20);
        sViewsWithIds.put(R.id.activity_back_button, 21);
        sViewsWithIds.put(R.id.back_button_label, 22);
        sViewsWithIds.put(R.id.top_label_title, 23);
        sViewsWithIds.put(R.id.syncDataView, 24);
        sViewsWithIds.put(R.id.container_frame, 25);
        sViewsWithIds.put(R.id.footer, 26);
        sViewsWithIds.put(R.id.bottomguideline, 27);
        sViewsWithIds.put(R.id.shadow1, 28);
        sViewsWithIds.put(R.id.bottom_group, 29);
        sViewsWithIds.put(R.id.insights_group, 30);
        sViewsWithIds.put(R.id.connect_group, 31);
        sViewsWithIds.put(R.id.settings_group, 32);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mDashboardOnButtonClickAndroidViewViewOnClickListener;

    public ActivityDashboard2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of 33 slots. Slot 0 is the root
        // ConstraintLayout, slots 1 to 19 are the views this class writes to, and slots 20 to 32
        // come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ActivityDashboard2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views are passed in the base constructor's parameter order, not in slot order, so
        // each cast picks its slot by index. The 0 is the number of observable fields, which is
        // why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[20]
            , (androidx.constraintlayout.widget.Group) bindings[29]
            , (androidx.constraintlayout.widget.Guideline) bindings[27]
            , (androidx.constraintlayout.widget.Group) bindings[31]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.FrameLayout) bindings[25]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Group) bindings[26]
            , (androidx.constraintlayout.widget.Group) bindings[30]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (com.github.rahatarmanahmed.cpv.CircularProgressView) bindings[19]
            , (androidx.constraintlayout.widget.Group) bindings[32]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[28]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Group) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Resets the tag of each of the 19 bound views to null once mapBindings has located them.
        this.connectIcon.setTag(null);
        this.connectText.setTag(null);
        this.doryGroup.setTag(null);
        this.doryIcon.setTag(null);
        this.doryText.setTag(null);
        this.insightsIcon.setTag(null);
        this.insightsText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messagingGroup.setTag(null);
        this.messagingIcon.setTag(null);
        this.messagingText.setTag(null);
        this.progressView.setTag(null);
        this.settingsIcon.setTag(null);
        this.settingsText.setTag(null);
        this.trackGroup.setTag(null);
        this.trackIcon.setTag(null);
        this.trackText.setTag(null);
        this.visitGroup.setTag(null);
        this.visitIcon.setTag(null);
        this.visitsText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Makes the first binding pass apply every value, since no setter may have been called
        // yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4000 rather than ORing it in, because every mask in executeBindings
                // includes this bit, so it alone forces every view to be rewritten on the next
                // pass.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll call until executeBindings has taken and
            // cleared the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // A null Boolean or Float throws NullPointerException on unboxing, and a wrong type throws
        // ClassCastException.
        boolean variableSet = true;
        // Dispatches on the generated BR id. It returns false when the id names no variable of
        // this layout, so the caller can tell the value was not applied.
        if (BR.iconcolor == variableId) {
            setIconcolor((Boolean) variable);
        }
        else if (BR.bottomguideline == variableId) {
            setBottomguideline((Float) variable);
        }
        else if (BR.dorylayout == variableId) {
            setDorylayout((Boolean) variable);
        }
        else if (BR.messagelayout == variableId) {
            setMessagelayout((Boolean) variable);
        }
        else if (BR.Dashboard == variableId) {
            setDashboard((com.teltevia.android.web2rk.dashboard.DashboardActivity) variable);
        }
        else if (BR.insightlayout == variableId) {
            setInsightlayout((Boolean) variable);
        }
        else if (BR.visitlayout == variableId) {
            setVisitlayout((Boolean) variable);
        }
        else if (BR.connectlayout == variableId) {
            setConnectlayout((Boolean) variable);
        }
        else if (BR.tracklayout == variableId) {
            setTracklayout((Boolean) variable);
        }
        else if (BR.progressbar == variableId) {
            setProgressbar((Boolean) variable);
        }
        else if (BR.settinglayout == variableId) {
            setSettinglayout((Boolean) variable);
        }
        else if (BR.bottomtoolbar == variableId) {
            setBottomtoolbar((Boolean) variable);
        }
        else if (BR.alphavalue == variableId) {
            setAlphavalue((Float) variable);
        }
        else if (BR.textcolour == variableId) {
            setTextcolour((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIconcolor(boolean Iconcolor) {
        // Each notifying setter keeps the same order: store the field, OR its bit under the lock,
        // notify property observers, then schedule a rebind. Here bit 0x1 marks iconcolor.
        this.mIconcolor = Iconcolor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.iconcolor);
        super.requestRebind();
    }
    @Override
    public void setBottomguideline(float Bottomguideline) {
        this.mBottomguideline = Bottomguideline;
    }
    @Override
    public void setDorylayout(boolean Dorylayout) {
        this.mDorylayout = Dorylayout;
        synchronized(this) {
            // Bit 0x4 marks dorylayout, which drives doryGroup visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.dorylayout);
        super.requestRebind();
    }
    @Override
    public void setMessagelayout(boolean Messagelayout) {
        this.mMessagelayout = Messagelayout;
        synchronized(this) {
            // Bit 0x8 marks messagelayout, which drives messagingGroup visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.messagelayout);
        super.requestRebind();
    }
    @Override
    public void setDashboard(@Nullable com.teltevia.android.web2rk.dashboard.DashboardActivity Dashboard) {
        // Bit 0x10 makes the next pass rebuild or clear the trackGroup click listener from this
        // activity.
        this.mDashboard = Dashboard;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.Dashboard);
        super.requestRebind();
    }
    @Override
    public void setInsightlayout(boolean Insightlayout) {
        this.mInsightlayout = Insightlayout;
    }
    @Override
    public void setVisitlayout(boolean Visitlayout) {
        this.mVisitlayout = Visitlayout;
        synchronized(this) {
            // Bit 0x40 marks visitlayout, which drives visitGroup visibility.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.visitlayout);
        super.requestRebind();
    }
    @Override
    public void setConnectlayout(boolean Connectlayout) {
        this.mConnectlayout = Connectlayout;
    }
    @Override
    public void setTracklayout(boolean Tracklayout) {
        this.mTracklayout = Tracklayout;
    }
    @Override
    public void setProgressbar(boolean Progressbar) {
        this.mProgressbar = Progressbar;
        synchronized(this) {
            // Bit 0x200 marks progressbar, which drives progressView visibility.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.progressbar);
        super.requestRebind();
    }
    @Override
    public void setSettinglayout(boolean Settinglayout) {
        this.mSettinglayout = Settinglayout;
    }
    @Override
    public void setBottomtoolbar(boolean Bottomtoolbar) {
        this.mBottomtoolbar = Bottomtoolbar;
    }
    @Override
    public void setAlphavalue(float Alphavalue) {
        // Bit 0x1000 marks alphavalue. It is tested as mask 0x5000, and the value goes to all 14
        // icon and label views.
        this.mAlphavalue = Alphavalue;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.alphavalue);
        super.requestRebind();
    }
    @Override
    public void setTextcolour(boolean Textcolour) {
        this.mTextcolour = Textcolour;
        synchronized(this) {
            // Bit 0x2000 marks textcolour. It is tested as mask 0x6000 and sets the colour of all
            // seven labels.
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.textcolour);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever marks anything dirty, and
        // this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the pending bits and clears them in one locked step. A setter that runs during
            // this pass therefore sets a fresh bit and schedules another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean iconcolor = this.mIconcolor;
        boolean dorylayout = this.mDorylayout;
        boolean messagelayout = this.mMessagelayout;
        com.teltevia.android.web2rk.dashboard.DashboardActivity dashboard = this.mDashboard;
        boolean visitlayout = this.mVisitlayout;
        boolean progressbar = this.mProgressbar;
        float alphavalue = this.mAlphavalue;
        boolean textcolour = this.mTextcolour;

        OnClickListenerImpl dashboardOnButtonClickListener = null;
        // These zero defaults are only written to views under the same mask that computed them, so
        // a default is never applied.
        int iconcolorColor = 0;
        int dorylayoutVisibility = 0;
        int messagelayoutVisibility = 0;
        int visitlayoutVisibility = 0;
        int progressbarVisibility = 0;
        int textcolourColor = 0;

        // Each mask pairs a variable's bit with 0x4000: 0x4001 iconcolor, 0x4004 dorylayout,
        // 0x4008 messagelayout, 0x4010 Dashboard, 0x4040 visitlayout, 0x4200 progressbar, 0x5000
        // alphavalue and 0x6000 textcolour.
        if ((dirtyFlags & 0x4001L) != 0) {
            if((dirtyFlags & 0x4001L) != 0) {
                if(iconcolor) {
                        dirtyFlags |= 0x100000L;
                } else {
                        dirtyFlags |= 0x80000L;
                }
            }

            // Resolves black when iconcolor is true and white otherwise, using connectIcon's
            // context for the resource lookup. The one int is then reused as the tint for all
            // seven icons.
            iconcolorColor = ((iconcolor) ? (getColorFromResource(connectIcon, R.color.black)) : (getColorFromResource(connectIcon, R.color.white)));
        }
        if ((dirtyFlags & 0x4004L) != 0) {
            if((dirtyFlags & 0x4004L) != 0) {
                if(dorylayout) {
                        dirtyFlags |= 0x1000000L;
                } else {
                        dirtyFlags |= 0x800000L;
                }
            }

            // A hidden group is GONE, so it takes no space.
            dorylayoutVisibility = ((dorylayout) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x4008L) != 0) {
            if((dirtyFlags & 0x4008L) != 0) {
                if(messagelayout) {
                        dirtyFlags |= 0x4000000L;
                } else {
                        dirtyFlags |= 0x2000000L;
                }
            }

            messagelayoutVisibility = ((messagelayout) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x4010L) != 0) {
            // With a null dashboard the listener stays null, and trackGroup is given a null click
            // listener. Otherwise one OnClickListenerImpl is created on first need and reused, and
            // setValue only swaps its target.
            if (dashboard != null) {
                dashboardOnButtonClickListener = ((mDashboardOnButtonClickAndroidViewViewOnClickListener == null) ? (mDashboardOnButtonClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mDashboardOnButtonClickAndroidViewViewOnClickListener).setValue(dashboard);
            }
        }
        if ((dirtyFlags & 0x4040L) != 0) {
            if((dirtyFlags & 0x4040L) != 0) {
                if(visitlayout) {
                        dirtyFlags |= 0x40000L;
                } else {
                        dirtyFlags |= 0x20000L;
                }
            }

            visitlayoutVisibility = ((visitlayout) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x4200L) != 0) {
            if((dirtyFlags & 0x4200L) != 0) {
                if(progressbar) {
                        dirtyFlags |= 0x10000L;
                } else {
                        dirtyFlags |= 0x8000L;
                }
            }

            // The progress view is GONE rather than INVISIBLE when progressbar is false.
            progressbarVisibility = ((progressbar) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: after setTextcolour(true) alone, dirtyFlags is 0x2000. 0x2000 & 0x6000 is
        // nonzero, so the colour resolves to black and the seven labels get it. 0x2000 & 0x4001 is
        // zero, so the icon tints are left as they were.
        if ((dirtyFlags & 0x6000L) != 0) {
            if((dirtyFlags & 0x6000L) != 0) {
                if(textcolour) {
                        dirtyFlags |= 0x400000L;
                } else {
                        dirtyFlags |= 0x200000L;
                }
            }

            textcolourColor = ((textcolour) ? (getColorFromResource(connectText, R.color.black)) : (getColorFromResource(connectText, R.color.white)));
        }

        if ((dirtyFlags & 0x4001L) != 0) {
            // setImageTintList exists only from API 21, so on older builds the icons keep their
            // existing tint.
            if (getBuildSdkInt() >= 21) {

                this.connectIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(iconcolorColor));
                this.doryIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(iconcolorColor));
                this.insightsIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(iconcolorColor));
                this.messagingIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(iconcolorColor));
                this.settingsIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(iconcolorColor));
                this.trackIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(iconcolorColor));
                this.visitIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(iconcolorColor));
            }
        }
        if ((dirtyFlags & 0x5000L) != 0) {
            // View.setAlpha exists only from API 11, so the alpha is skipped on earlier builds.
            if (getBuildSdkInt() >= 11) {

                this.connectIcon.setAlpha(alphavalue);
                this.connectText.setAlpha(alphavalue);
                this.doryIcon.setAlpha(alphavalue);
                this.doryText.setAlpha(alphavalue);
                this.insightsIcon.setAlpha(alphavalue);
                this.insightsText.setAlpha(alphavalue);
                this.messagingIcon.setAlpha(alphavalue);
                this.messagingText.setAlpha(alphavalue);
                this.settingsIcon.setAlpha(alphavalue);
                this.settingsText.setAlpha(alphavalue);
                this.trackIcon.setAlpha(alphavalue);
                this.trackText.setAlpha(alphavalue);
                this.visitIcon.setAlpha(alphavalue);
                this.visitsText.setAlpha(alphavalue);
            }
        }
        if ((dirtyFlags & 0x6000L) != 0) {
            // The colour was resolved through connectText's context and is applied unchanged to
            // every label, including visitsText.
            this.connectText.setTextColor(textcolourColor);
            this.doryText.setTextColor(textcolourColor);
            this.insightsText.setTextColor(textcolourColor);
            this.messagingText.setTextColor(textcolourColor);
            this.settingsText.setTextColor(textcolourColor);
            this.trackText.setTextColor(textcolourColor);
            this.visitsText.setTextColor(textcolourColor);
        }
        if ((dirtyFlags & 0x4004L) != 0) {
            this.doryGroup.setVisibility(dorylayoutVisibility);
        }
        if ((dirtyFlags & 0x4008L) != 0) {
            this.messagingGroup.setVisibility(messagelayoutVisibility);
        }
        if ((dirtyFlags & 0x4200L) != 0) {
            this.progressView.setVisibility(progressbarVisibility);
        }
        if ((dirtyFlags & 0x4010L) != 0) {
            // trackGroup is the only view that gets the click listener; the other groups receive
            // only visibility changes.
            this.trackGroup.setOnClickListener(dashboardOnButtonClickListener);
        }
        if ((dirtyFlags & 0x4040L) != 0) {
            this.visitGroup.setVisibility(visitlayoutVisibility);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Click target, replaced by setValue on each pass in which the Dashboard bit is set.
         */
        private com.teltevia.android.web2rk.dashboard.DashboardActivity value;
        public OnClickListenerImpl setValue(com.teltevia.android.web2rk.dashboard.DashboardActivity value) {
            this.value = value;
            // Returns null for a null target, so the caller installs no listener rather than one
            // with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the activity's onButtonClick.
            this.value.onButtonClick(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
