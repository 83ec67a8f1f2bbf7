/*
 * Binds the settings screen, shows or hides a progress view and routes seven link clicks to the
 * settings fragment. mapBindings fills a 43-slot array that includes an overlay_layout binding,
 * settingsOverlay, in slot 10. The two variables, progressbar and settingscreen, each set a dirty
 * bit and request a rebind. executeBindings reads those bits to decide which views to touch and
 * then passes the rebind to settingsOverlay. The click listeners are built once in the constructor
 * with ids 1 to 7. Each one routes through _internalCallbackOnClick, which reads mSettingscreen at
 * click time.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltevia.android.web2rk.BR;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements com.teltevia.android.web2rk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 43 slots, numbered 0 to 42. Slot 1 is the container for the included
        // overlay_layout, whose binding is placed in slot 10.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(43);
        sIncludes.setIncludes(1, 
            new String[] {"overlay_layout"},
            new int[] {10},
            new int[] {com.teltevia.android.web2rk.R.layout.overlay_layout});
        // Each entry maps a view id to its slot. Slots 0 to 10 are absent here; they are found by
        // layout tag or through sIncludes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.StudyLabelText, 11);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.JoinDateLabel, 12);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.StartDateText, 13);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.daysRemainingGroup, 14);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.DaysLeftLabel, 15);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.DaysLeftText, 16);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.daysRemainingSeparator, 17);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.consentgroup, 18);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.viewConsentSeparator, 19);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.optOutgroup, 20);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.optoutseperator, 21);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.contactgroup, 22);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.viewcontactSeparator, 23);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.appSettingsText, 24);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.notificationsgroup, 25);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.notificationsLabel, 26);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.notification_switch, 27);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.notificationseperator, 28);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.medicationgroup, 29);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.medicationSeparator, 30);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.profilegroup, 31);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.onboardingseprator, 32);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.resetseprator, 33);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.passcodegroup, 34);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.passcodeLabel, 35);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.passcode_switch, 36);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.appIconView, 37);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.IdTitle, 38);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.settings_final_label, 39);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.settings_completion_Startlabel, 40);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.settings_completion_Endlabel, 41);
        sViewsWithIds.put(com.teltevia.android.web2rk.R.id.finalMessageLayout, 42);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Slots 0 and 1 are kept in this class because the superclass constructor takes no parameter
     * for them; slot 0 is the root ScrollView.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each listener carries a fixed source id equal to the number in its name, assigned in the
     * constructor.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the 43-slot array that the private constructor
        // casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed local field, settingsOverlay, at id 0. A cast that does not
        // match the inflated view's type throws ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[24]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[22]
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (android.view.View) bindings[17]
            , (androidx.constraintlayout.widget.Group) bindings[42]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[30]
            , (androidx.constraintlayout.widget.Group) bindings[29]
            , (androidx.appcompat.widget.SwitchCompat) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.view.View) bindings[28]
            , (androidx.constraintlayout.widget.Group) bindings[25]
            , (android.view.View) bindings[32]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[20]
            , (android.view.View) bindings[21]
            , (android.widget.TextView) bindings[35]
            , (androidx.appcompat.widget.SwitchCompat) bindings[36]
            , (androidx.constraintlayout.widget.Group) bindings[34]
            , (androidx.constraintlayout.widget.Group) bindings[31]
            , (com.github.rahatarmanahmed.cpv.CircularProgressView) bindings[2]
            , (android.view.View) bindings[33]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (com.teltevia.android.web2rk.databinding.OverlayLayoutBinding) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[23]
            );
        // The views touched by binding expressions carry layout binding tags so mapBindings can
        // find them; once captured, the tags are cleared.
        this.contactResearchTeamLink.setTag(null);
        this.gotoProfileLink.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.optOutLink.setTag(null);
        this.progressView.setTag(null);
        this.txtDownload.setTag(null);
        this.txtMedication.setTag(null);
        this.txtReset.setTag(null);
        this.viewConsentLink.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.teltevia.android.web2rk.generated.callback.OnClickListener(this, 6);
        // Each listener wraps this binding with its id, so a click calls _internalCallbackOnClick
        // with that id. They are created before invalidateAll so that the first pass can attach
        // them.
        mCallback2 = new com.teltevia.android.web2rk.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.teltevia.android.web2rk.generated.callback.OnClickListener(this, 5);
        mCallback1 = new com.teltevia.android.web2rk.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.teltevia.android.web2rk.generated.callback.OnClickListener(this, 4);
        mCallback7 = new com.teltevia.android.web2rk.generated.callback.OnClickListener(this, 7);
        mCallback3 = new com.teltevia.android.web2rk.generated.callback.OnClickListener(this, 3);
        // This runs last, once every field and listener exists, because it schedules the first
        // full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                    // Bit 0x8 is the invalidate-all flag. It triggers the listener wiring on its
                    // own, and it also passes the 0xa mask for the visibility update.
                    mDirtyFlags = 0x8L;
        }
        settingsOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
        }
        // Work pending in either this binding or the overlay counts as pending.
        if (settingsOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The (boolean) cast unboxes, so a null value throws NullPointerException.
        if (BR.progressbar == variableId) {
            setProgressbar((boolean) variable);
        }
        else if (BR.settingscreen == variableId) {
            // A non-null value of any other type throws ClassCastException.
            setSettingscreen((com.teltevia.android.web2rk.dashboard.settings.SettingsFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProgressbar(boolean Progressbar) {
        this.mProgressbar = Progressbar;
        // Bit 0x2 marks progressbar. It is set before notifying and requesting a rebind, so the
        // scheduled pass sees it.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.progressbar);
        super.requestRebind();
    }
    @Override
    public void setSettingscreen(@Nullable com.teltevia.android.web2rk.dashboard.settings.SettingsFragment Settingscreen) {
        this.mSettingscreen = Settingscreen;
        // Bit 0x4 marks settingscreen, but executeBindings tests no mask that includes it. The
        // callbacks read mSettingscreen at click time, so a new fragment takes effect on the next
        // click.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.settingscreen);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is passed down so the overlay binding observes the same lifecycle.
        settingsOverlay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is settingsOverlay, the single observed field; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingsOverlay((com.teltevia.android.web2rk.databinding.OverlayLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingsOverlay(com.teltevia.android.web2rk.databinding.OverlayLayoutBinding SettingsOverlay, int fieldId) {
        // Only fieldId 0, a change to the whole overlay binding, sets bit 0x1 and returns true.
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
        long dirtyFlags = 0;
        // Copying and clearing under one lock keeps a setter that runs during this pass from
        // losing its bit.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works from one snapshot.
        boolean progressbar = mProgressbar;
        int progressbarViewVISIBLEViewGONE = 0;
        com.teltevia.android.web2rk.dashboard.settings.SettingsFragment settingscreen = mSettingscreen;

        // The mask 0xa is bit 0x2 (progressbar) plus bit 0x8 (invalidate all). For example, after
        // setProgressbar(true) the flags are 0x2, the test passes, bit 0x20 is added and the value
        // is View.VISIBLE. With false, bit 0x10 is added and the value is View.GONE.
        if ((dirtyFlags & 0xaL) != 0) {
            dirtyFlags |= progressbar ? 0x20L : 0x10L;

            // read progressbar ? View.VISIBLE : View.GONE
            progressbarViewVISIBLEViewGONE = progressbar ? View.VISIBLE : View.GONE;
        }
        // The listeners are fixed objects, so they are attached only on a full invalidate (bit
        // 0x8), never on a variable change alone.
        if ((dirtyFlags & 0x8L) != 0) {

            this.contactResearchTeamLink.setOnClickListener(mCallback3);
            this.gotoProfileLink.setOnClickListener(mCallback6);
            this.optOutLink.setOnClickListener(mCallback2);
            this.txtDownload.setOnClickListener(mCallback4);
            this.txtMedication.setOnClickListener(mCallback5);
            this.txtReset.setOnClickListener(mCallback7);
            this.viewConsentLink.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // View.GONE removes the progress view from layout, rather than leaving its space
            // empty.
            this.progressView.setVisibility(progressbarViewVISIBLEViewGONE);
        }
        // The overlay's pending bindings run on every pass, after this binding's own views.
        executeBindingsOn(settingsOverlay);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Each id matches a listener from the constructor and the view it is attached to in
        // executeBindings: 1 viewConsentLink, 2 optOutLink, 3 contactResearchTeamLink, 4
        // txtDownload, 5 txtMedication, 6 gotoProfileLink and 7 txtReset.
        switch (sourceId) {
            case 1: {
                // Reading the field into a local means the null check and the call use the same
                // reference. While no fragment is set, the click does nothing.
                com.teltevia.android.web2rk.dashboard.settings.SettingsFragment settingscreen = mSettingscreen;
                if (settingscreen != null) {
                    settingscreen.viewConsent(callbackArg_0);
                }
                break;
            }
            case 2: {
                com.teltevia.android.web2rk.dashboard.settings.SettingsFragment settingscreen = mSettingscreen;
                if (settingscreen != null) {
                    settingscreen.optOutUser(callbackArg_0);
                }
                break;
            }
            case 3: {
                com.teltevia.android.web2rk.dashboard.settings.SettingsFragment settingscreen = mSettingscreen;
                if (settingscreen != null) {
                    settingscreen.reasearchTeamLink(callbackArg_0);
                }
                break;
            }
            case 4: {
                com.teltevia.android.web2rk.dashboard.settings.SettingsFragment settingscreen = mSettingscreen;
                if (settingscreen != null) {
                    settingscreen.viewData(callbackArg_0);
                }
                break;
            }
            case 5: {
                com.teltevia.android.web2rk.dashboard.settings.SettingsFragment settingscreen = mSettingscreen;
                if (settingscreen != null) {
                    settingscreen.addMedicationData(callbackArg_0);
                }
                break;
            }
            case 6: {
                com.teltevia.android.web2rk.dashboard.settings.SettingsFragment settingscreen = mSettingscreen;
                if (settingscreen != null) {
                    settingscreen.loadProfile(callbackArg_0);
                }
                break;
            }
            case 7: {
                com.teltevia.android.web2rk.dashboard.settings.SettingsFragment settingscreen = mSettingscreen;
                if (settingscreen != null) {
                    settingscreen.showResetAlert(callbackArg_0);
                }
                break;
            }
            // Any id outside 1 to 7 is ignored.
            default:
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingsOverlay
        flag 1 (0x2L): progressbar
        flag 2 (0x4L): settingscreen
        flag 3 (0x8L): null
        flag 4 (0x10L): progressbar ? View.VISIBLE : View.GONE
        flag 5 (0x20L): progressbar ? View.VISIBLE : View.GONE
    flag mapping end*/
}
