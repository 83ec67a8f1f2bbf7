/*
 * Binds the views of fragment_settings for a SettingsFragment. They include rows of labels and
 * links, two SwitchCompat toggles, separator views, the ConstraintLayout Groups that show or hide
 * each row, a circular progress view, and an included overlay exposed as an OverlayLayoutBinding.
 * Two bindable variables are kept: the boolean progressbar and the settingscreen fragment. Each
 * has an abstract setter left to the concrete subclass and a getter that reads the protected
 * field. The factories inflate fragment_settings or bind to a view already inflated from it,
 * always passing that layout id to the data binding library.
 */
package com.teltevia.android.web2rk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.settings.SettingsFragment;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Field names follow the layout's view ids as written, so the capitalised ones keep their
   * capital letters. Renaming an id renames the field.
   */
  @NonNull
  public final TextView DaysLeftLabel;

  @NonNull
  public final TextView DaysLeftText;

  @NonNull
  public final TextView IdTitle;

  @NonNull
  public final TextView JoinDateLabel;

  @NonNull
  public final TextView StartDateText;

  @NonNull
  public final TextView StudyLabelText;

  @NonNull
  public final ImageView appIconView;

  @NonNull
  public final TextView appSettingsText;

  /**
   * Each Group applies its visibility to the views the layout lists for it. Hiding consentgroup
   * therefore hides the whole consent row at once, overriding the visibility of its members.
   */
  @NonNull
  public final Group consentgroup;

  @NonNull
  public final TextView contactResearchTeamLink;

  @NonNull
  public final Group contactgroup;

  @NonNull
  public final Group daysRemainingGroup;

  /**
   * The separators are typed as plain View because they only draw a divider; they carry no text or
   * state.
   */
  @NonNull
  public final View daysRemainingSeparator;

  @NonNull
  public final Group finalMessageLayout;

  @NonNull
  public final TextView gotoProfileLink;

  @NonNull
  public final View medicationSeparator;

  @NonNull
  public final Group medicationgroup;

  /**
   * SwitchCompat is the AppCompat switch, so it looks the same across API levels. Its checked
   * state is held by the view itself, not by a field here.
   */
  @NonNull
  public final SwitchCompat notificationSwitch;

  @NonNull
  public final TextView notificationsLabel;

  @NonNull
  public final View notificationseperator;

  @NonNull
  public final Group notificationsgroup;

  @NonNull
  public final View onboardingseprator;

  @NonNull
  public final TextView optOutLink;

  @NonNull
  public final Group optOutgroup;

  @NonNull
  public final View optoutseperator;

  @NonNull
  public final TextView passcodeLabel;

  @NonNull
  public final SwitchCompat passcodeSwitch;

  @NonNull
  public final Group passcodegroup;

  @NonNull
  public final Group profilegroup;

  /**
   * This is the circular progress widget from an outside library; its API comes from that library,
   * not from the platform.
   */
  @NonNull
  public final CircularProgressView progressView;

  @NonNull
  public final View resetseprator;

  @NonNull
  public final TextView settingsCompletionEndlabel;

  @NonNull
  public final TextView settingsCompletionStartlabel;

  @NonNull
  public final TextView settingsFinalLabel;

  /**
   * This is the binding of an included layout, and its views are reached through its own fields.
   * It has the same type as overlaytackLayout in FragmentTrackBinding, so both screens include the
   * same overlay layout.
   */
  @NonNull
  public final OverlayLayoutBinding settingsOverlay;

  @NonNull
  public final TextView txtDownload;

  @NonNull
  public final TextView txtMedication;

  @NonNull
  public final TextView txtReset;

  @NonNull
  public final TextView viewConsentLink;

  @NonNull
  public final View viewConsentSeparator;

  @NonNull
  public final View viewcontactSeparator;

  /**
   * Being a primitive, this field cannot be null and starts as false, so getProgressbar returns
   * false until setProgressbar runs.
   */
  @Bindable
  protected boolean mProgressbar;

  /**
   * Stays null until setSettingscreen assigns it.
   */
  @Bindable
  protected SettingsFragment mSettingscreen;

  /**
   * The 41 view parameters come in field order, sorted by id with capitalised names before
   * lowercase ones. Adding an id to the layout inserts a parameter at its sorted position.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView DaysLeftLabel,
      TextView DaysLeftText,
      TextView IdTitle,
      TextView JoinDateLabel,
      TextView StartDateText,
      TextView StudyLabelText,
      ImageView appIconView,
      TextView appSettingsText,
      Group consentgroup,
      TextView contactResearchTeamLink,
      Group contactgroup,
      Group daysRemainingGroup,
      View daysRemainingSeparator,
      Group finalMessageLayout,
      TextView gotoProfileLink,
      View medicationSeparator,
      Group medicationgroup,
      SwitchCompat notificationSwitch,
      TextView notificationsLabel,
      View notificationseperator,
      Group notificationsgroup,
      View onboardingseprator,
      TextView optOutLink,
      Group optOutgroup,
      View optoutseperator,
      TextView passcodeLabel,
      SwitchCompat passcodeSwitch,
      Group passcodegroup,
      Group profilegroup,
      CircularProgressView progressView,
      View resetseprator,
      TextView settingsCompletionEndlabel,
      TextView settingsCompletionStartlabel,
      TextView settingsFinalLabel,
      OverlayLayoutBinding settingsOverlay,
      TextView txtDownload,
      TextView txtMedication,
      TextView txtReset,
      TextView viewConsentLink,
      View viewConsentSeparator,
      View viewcontactSeparator) {
    // Java requires the base constructor to run before any field is assigned; it records the root
    // view and the count of observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.DaysLeftLabel = DaysLeftLabel;
    this.DaysLeftText = DaysLeftText;
    this.IdTitle = IdTitle;
    this.JoinDateLabel = JoinDateLabel;
    this.StartDateText = StartDateText;
    this.StudyLabelText = StudyLabelText;
    this.appIconView = appIconView;
    this.appSettingsText = appSettingsText;
    this.consentgroup = consentgroup;
    this.contactResearchTeamLink = contactResearchTeamLink;
    this.contactgroup = contactgroup;
    this.daysRemainingGroup = daysRemainingGroup;
    this.daysRemainingSeparator = daysRemainingSeparator;
    this.finalMessageLayout = finalMessageLayout;
    this.gotoProfileLink = gotoProfileLink;
    this.medicationSeparator = medicationSeparator;
    this.medicationgroup = medicationgroup;
    this.notificationSwitch = notificationSwitch;
    this.notificationsLabel = notificationsLabel;
    this.notificationseperator = notificationseperator;
    this.notificationsgroup = notificationsgroup;
    this.onboardingseprator = onboardingseprator;
    this.optOutLink = optOutLink;
    this.optOutgroup = optOutgroup;
    this.optoutseperator = optoutseperator;
    this.passcodeLabel = passcodeLabel;
    this.passcodeSwitch = passcodeSwitch;
    this.passcodegroup = passcodegroup;
    this.profilegroup = profilegroup;
    this.progressView = progressView;
    this.resetseprator = resetseprator;
    this.settingsCompletionEndlabel = settingsCompletionEndlabel;
    this.settingsCompletionStartlabel = settingsCompletionStartlabel;
    this.settingsFinalLabel = settingsFinalLabel;
    this.settingsOverlay = settingsOverlay;
    this.txtDownload = txtDownload;
    this.txtMedication = txtMedication;
    this.txtReset = txtReset;
    this.viewConsentLink = viewConsentLink;
    this.viewConsentSeparator = viewConsentSeparator;
    this.viewcontactSeparator = viewcontactSeparator;
  }

  /**
   * Left abstract so the concrete subclass decides how storing the flag triggers a rebind.
   */
  public abstract void setProgressbar(boolean progressbar);

  public boolean getProgressbar() {
    // Reads only the stored flag, which is false before any set.
    return mProgressbar;
  }

  public abstract void setSettingscreen(@Nullable SettingsFragment settingscreen);

  @Nullable
  public SettingsFragment getSettingscreen() {
    // Returns null until a fragment has been set.
    return mSettingscreen;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default component, which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic argument only casts the result, so the id passed must be fragment_settings.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the parentless path: the result is never attached to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, LayoutInflater ignores the root element's layout params.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_settings, adding the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because fragment_settings maps to this class.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
