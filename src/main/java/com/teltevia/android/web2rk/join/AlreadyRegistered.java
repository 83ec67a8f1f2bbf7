/*
 * OnGetCodeClick checks the email, shows the progress view and POSTs a JSON body of email and
 * numeric study_id under REQ_GET_CODE. APIRequests then calls back getNetworkResponse or
 * getNetworkError on this activity, and both hide the progress view first. On success, the
 * participant, token and consent go through ConsentControllerActivity's static helpers into one
 * SharedPrefMemory, which is committed once before the dashboard opens.
 */
package com.teltevia.android.web2rk.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.consent.ConsentControllerActivity;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.databinding.ActivityAlreadyRegisteredBinding;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A participant who joined on another install types the email they registered with. The server
 * (URLS.GET_CODE_URL) gives back their record and a new token; they are stored as on enrolment,
 * marked IsAlreadyRegistered, and the dashboard opens. An empty or unknown email is shown as an
 * error on the field.
 */
public class AlreadyRegistered extends AppCompatActivity implements NetworkInterface {

    private static final int REQ_GET_CODE = 1301;

    ActivityAlreadyRegisteredBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_already_registered);
        // The activity is handed to the layout binding as its variable.
        binding.setAlreadyregistered(this);
    }

    public void OnBackClick(View view) {
        finish();
    }

    public void OnGetCodeClick(View view) {
        // Trimming makes a whitespace-only entry count as empty, so no request is sent for it.
        String email = binding.emailEdittext.getText().toString().trim();
        if (email.isEmpty()) {
            binding.emailEdittext.setError(getString(R.string.join_email_empty));
            return;
        }
        binding.progressView.setVisibility(View.VISIBLE);
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            // The study_id string resource must parse as an integer; parseInt throws
            // NumberFormatException, which this catch does not handle.
            body.put("study_id", Integer.parseInt(getString(R.string.study_id)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = new URLS(this).getAppBakeryBaseUrl() + URLS.GET_CODE_URL;
        // The body is sent as the JSON text with an empty header map.
        new APIRequests(this, this).callServer(url, Request.Method.POST, String.valueOf(body), new HashMap<String, String>(), REQ_GET_CODE);
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        binding.progressView.setVisibility(View.GONE);
        try {
            // The reply needs a "participant" object and a "token" string; if either is missing,
            // the JSONException skips the commit and shows the network error on the field.
            JSONObject reply = new JSONObject(response);
            SharedPrefMemory spm = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);
            ConsentControllerActivity.saveParticipant(spm, reply.getJSONObject("participant"), reply.getString("token"));
            ConsentControllerActivity.saveConsent(this, spm, reply);
            spm.setIsAlreadyRegistered(true);
            // A single commit follows all the writes above.
            spm.commit();
            Intent intent = new Intent(this, DashboardControllerActivity.class);
            intent.putExtra("DashboardStatus", "");
            // Clearing the task keeps the back button from returning to the join screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            binding.emailEdittext.setError(getString(R.string.join_network_error));
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        binding.progressView.setVisibility(View.GONE);
        // networkResponse is null when no HTTP reply came, such as on a timeout; only a 404 is
        // reported as an unknown email, and every other failure shows the network error.
        boolean unknown = error.networkResponse != null && error.networkResponse.statusCode == 404;
        binding.emailEdittext.setError(getString(unknown ? R.string.join_email_unknown : R.string.join_network_error));
    }
}
