package com.teltevia.android.web2rk.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.databinding.FragmentReconsentBinding;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown by the dashboard when the study's consent changed since the participant agreed. The
 * button runs the new consent screens and their review in the form engine; the agreement is
 * recorded on the server (URLS.CONSENT_CREATE), the consent's date is stored as
 * ConsentGenratedDate, and the dashboard goes on loading the study.
 */
public class ReconsentFragment extends Fragment implements NetworkInterface {

    private static final String ARG_SCREENS = "screens";
    private static final String ARG_CONSENT_DATE = "consentDate";
    static final int REQ_RECONSENT_FORM = 1;
    static final int REQ_RECONSENT_CREATE = 1501;

    FragmentReconsentBinding reconsentBinding;
    SharedPrefMemory sharedPrefMemory;

    /**
     * screens: the consent's data.screens array as JSON text; consentDate: its generation date in
     * R.string.datetimeminuteformat.
     */
    public static ReconsentFragment newInstance(String screens, String consentDate) {
        ReconsentFragment fragment = new ReconsentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SCREENS, screens);
        args.putString(ARG_CONSENT_DATE, consentDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        reconsentBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_reconsent, container, false);
        reconsentBinding.setReconsent(this);
        sharedPrefMemory = new SharedPrefMemory(getContext(), Context.MODE_MULTI_PROCESS, true);
        return reconsentBinding.getRoot();
    }

    /** The consent screens, then their review, as one form. */
    public void startReconsent(View view) {
        JSONObject form;
        try {
            JSONArray screens = new JSONArray(getArguments().getString(ARG_SCREENS));
            form = ConsentControllerActivity.consentForm(screens);
            form.getJSONArray("questions").put(ConsentControllerActivity.reviewQuestion(screens, getString(R.string.reconsent_title)));
        } catch (JSONException e) {
            e.printStackTrace();
            form = AppUtils.CreateCutomConsent();
        }
        Intent intent = new Intent(getActivity(), JsonFormActivity.class);
        intent.putExtra("survey_json", String.valueOf(form));
        startActivityForResult(intent, REQ_RECONSENT_FORM);
    }

    /** Agreeing records the consent again; going back leaves the page as it is. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_RECONSENT_FORM && resultCode == Activity.RESULT_OK) {
            JSONObject body = new JSONObject();
            try {
                body = ConsentControllerActivity.consentCreateBody(Integer.parseInt(sharedPrefMemory.getPaticipantId()),
                        sharedPrefMemory.getFirstName(), sharedPrefMemory.getLastName());
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            String url = new URLS(getContext()).getAppBakeryBaseUrl() + URLS.CONSENT_CREATE;
            new APIRequests(getContext(), this).callServer(url, Request.Method.POST, String.valueOf(body),
                    new Security(getContext()).getParticipantHeader(), REQ_RECONSENT_CREATE);
        }
    }

    /**
     * The agreed consent's date stops the dashboard asking again. The consent PDF is marked as not
     * made, so the dashboard makes and uploads the new consent's PDF (pref ConsentData) next time.
     */
    @Override
    public void getNetworkResponse(String response, int requestCode) {
        if (requestCode == REQ_RECONSENT_CREATE) {
            sharedPrefMemory.setConsentGenratedDate(getArguments().getString(ARG_CONSENT_DATE));
            sharedPrefMemory.setIsPdfCreated(false);
            sharedPrefMemory.setIsPdfUploaded(false);
            sharedPrefMemory.setPdfFilePath("");
            sharedPrefMemory.commit();
            ((DashboardControllerActivity) getActivity()).GetParticipantArms();
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        if (requestCode == REQ_RECONSENT_CREATE) {
            Toast.makeText(getContext(), getString(R.string.reconsentfailed), Toast.LENGTH_LONG).show();
        }
    }
}
