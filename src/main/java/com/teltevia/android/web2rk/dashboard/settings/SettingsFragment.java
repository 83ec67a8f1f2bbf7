package com.teltevia.android.web2rk.dashboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.researchdroid.Forms.Activities.JsonFormActivity;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.consent.ViewConsent;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.dashboard.DataDownload.DownloadData;
import com.teltevia.android.web2rk.databinding.FragmentSettingsBinding;
import com.teltevia.android.web2rk.join.JoinNowActivity;
import com.teltevia.android.web2rk.sync.ServerHandler;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The Settings tab: the study and the participant's days in it, the consent, leaving the study,
 * the research team's page, the data download, the profile survey and resetting the tab tips.
 * The rows are wired by FragmentSettingsBindingImpl to the public handlers below.
 */
public class SettingsFragment extends Fragment implements NetworkInterface {

    /** Request code of the profile survey in the form engine. */
    static final int REQ_PROFILE_SURVEY = 1;

    FragmentSettingsBinding settingsBinding;
    SharedPrefMemory sharedPrefMemory;
    int profileSurveyId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        settingsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        settingsBinding.setSettingscreen(this);
        settingsBinding.setProgressbar(false);
        sharedPrefMemory = new SharedPrefMemory(getContext(), Context.MODE_MULTI_PROCESS, true);
        setupView();
        return settingsBinding.getRoot();
    }

    private void setupView() {
        // The tab has no back step in the host's top bar.
        getActivity().findViewById(R.id.activity_back_button).setVisibility(View.GONE);
        getActivity().findViewById(R.id.back_button_label).setVisibility(View.GONE);

        settingsBinding.StudyLabelText.setText(getString(R.string.settings_study_label) + " " + getString(R.string.study_id));
        settingsBinding.StartDateText.setText(joinDate(sharedPrefMemory.getStartDate()));

        // Days left from the join time; once none are left the study's closing message shows.
        long daysLeft = AppUtils.differenceInDays(getContext(), Integer.parseInt(getString(R.string.settings_study_days)));
        if (daysLeft > 0) {
            settingsBinding.DaysLeftText.setText(String.valueOf(daysLeft));
            settingsBinding.daysRemainingGroup.setVisibility(View.VISIBLE);
            settingsBinding.finalMessageLayout.setVisibility(View.GONE);
        } else {
            settingsBinding.daysRemainingGroup.setVisibility(View.GONE);
            settingsBinding.settingsCompletionStartlabel.setText(getString(R.string.settings_completion_start) + " " + getString(R.string.web2rk_name));
            settingsBinding.finalMessageLayout.setVisibility(View.VISIBLE);
        }

        // An anonymous participant signed no consent, so there is none to show.
        settingsBinding.consentgroup.setVisibility(sharedPrefMemory.getIsAnonymousUser() ? View.GONE : View.VISIBLE);
        settingsBinding.profilegroup.setVisibility(DashboardControllerActivity.isProfileSurveyAvailable() ? View.VISIBLE : View.GONE);
    }

    /** The stored start date (ConstantFields.DATETIMEFORMAT) as MM-dd-yyyy; other text as it is. */
    static String joinDate(String startDate) {
        try {
            return new SimpleDateFormat("MM-dd-yyyy").format(new SimpleDateFormat(ConstantFields.DATETIMEFORMAT).parse(startDate));
        } catch (ParseException e) {
            return startDate;
        }
    }

    /**
     * A participant who joined on this phone sees the consent screens (ViewConsent, with its PDF
     * button); one who came back through "already registered" gets the PDF kept on the server.
     */
    public void viewConsent(View view) {
        MixPanelClass.trackEvent("Settings Clicked", "View Consent", getContext());
        if (sharedPrefMemory.getIsAlreadyRegistered()) {
            new Downloadpdf(getActivity(), settingsBinding).execute();
        } else {
            startActivity(new Intent(getActivity(), ViewConsent.class));
        }
    }

    /** Asks first; on Yes the server records the opt-out and the app goes back to the join screen. */
    public void optOutUser(View view) {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.optouttitle))
                .setMessage(getString(R.string.optoutmessage))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callOptOut();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    private void callOptOut() {
        MixPanelClass.trackEvent("Settings Clicked", "Opt Out", getContext());
        settingsBinding.setProgressbar(true);
        JSONObject body = new JSONObject();
        try {
            body.put("participant_id", sharedPrefMemory.getPaticipantId());
            body.put(ConstantFields.SURVEY_TYPE, ConstantFields.SURVEY_TYPE_OPTOUT);
            body.put("optout_date", AppUtils.getCurrentDateTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = new URLS(getContext()).getAppBakeryBaseUrl() + URLS.OPT_OUT;
        new APIRequests(getContext(), this).callServer(url, Request.Method.PUT, String.valueOf(body),
                new Security(getContext()).getParticipantHeader(), ConstantFields.REQ_OPTOUT_USER);
    }

    public void reasearchTeamLink(View view) {
        MixPanelClass.trackEvent("Settings Clicked", "Contact Research Team", getContext());
        new CustomTabsIntent.Builder().build().launchUrl(getContext(), Uri.parse(getString(R.string.research_team_url)));
    }

    public void viewData(View view) {
        startActivity(new Intent(getActivity(), DownloadData.class));
    }

    /** This study's code has no medication entry screen, so its row stays hidden. */
    public void addMedicationData(View view) {
    }

    /** Opens the first survey of the study's profile_survey.json in the form engine. */
    public void loadProfile(View view) {
        try {
            JSONArray surveys = new JSONObject(DashboardControllerActivity.getProfileJson()).getJSONObject("data").getJSONArray("surveys");
            JSONObject profileSurvey = surveys.getJSONObject(0);
            profileSurveyId = profileSurvey.optInt("id");
            Intent intent = new Intent(getActivity(), JsonFormActivity.class);
            intent.putExtra("survey_json", String.valueOf(profileSurvey));
            startActivityForResult(intent, REQ_PROFILE_SURVEY);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.noprofile), Toast.LENGTH_SHORT).show();
        }
    }

    /** The answers of the profile survey go to the server as any survey's do. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PROFILE_SURVEY && resultCode == Activity.RESULT_OK && data != null) {
            String jsonFormsString = data.getStringExtra("json_data");
            if (jsonFormsString != null) {
                try {
                    ServerHandler.getServerHandler(getContext()).sendDataToServer(new JSONObject(jsonFormsString), "General", profileSurveyId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Asks first; on Yes every tab shows its tip again. */
    public void showResetAlert(View view) {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.resettitle))
                .setMessage(getString(R.string.resetmessage))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sharedPrefMemory.setIsTrackOverlayClosed(false);
                        sharedPrefMemory.setIsInsightOverlayClosed(false);
                        sharedPrefMemory.setIsConnectOverlayClosed(false);
                        sharedPrefMemory.setIsVisitOverlayClosed(false);
                        sharedPrefMemory.setIsMessageOverlayClosed(false);
                        sharedPrefMemory.setIsDoryOverlayClosed(false);
                        sharedPrefMemory.commit();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    /**
     * The opt-out is recorded: what the app kept of the participant is cleared and the join screen
     * opens in a new task.
     */
    @Override
    public void getNetworkResponse(String response, int requestCode) {
        if (requestCode == ConstantFields.REQ_OPTOUT_USER) {
            settingsBinding.setProgressbar(false);
            Log.i("Web2rk", "Opted out: " + response);
            Context context = getActivity().getApplicationContext();
            context.getSharedPreferences(ConstantFields.SHARED_MEMORY_NAME, Context.MODE_MULTI_PROCESS).edit().clear().commit();
            Intent intent = new Intent(context, JoinNowActivity.class);
            intent.putExtra("status", ConstantFields.OPT_OUT_STATUS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        if (requestCode == ConstantFields.REQ_OPTOUT_USER) {
            settingsBinding.setProgressbar(false);
            Toast.makeText(getContext(), getString(R.string.optoutfailed), Toast.LENGTH_LONG).show();
        }
    }
}
