/*
 * onCreate wires the submit and back views. checkPasscode validates the entry, shows the progress
 * view and requests URLS.CHECK_PASSCODE with the encoded passcode appended. The callbacks hide the
 * progress view. A reply with "valid" true goes to startFirstStep, which asks
 * SurveyControllerActivity.joinStep for the next screen and closes this one.
 */
package com.teltevia.android.web2rk.join;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.survey.SurveyControllerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The participant types the study passcode. The server checks it at URLS.CHECK_PASSCODE; a right
 * one goes on to the first join step, a wrong or empty one is shown as an error on the field.
 */
public class StudyPasswordActivity extends AppCompatActivity implements NetworkInterface {

    private static final int REQ_CHECK_PASSCODE = 1101;

    EditText passcodeEditText;
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_password);
        passcodeEditText = findViewById(R.id.passcode_edittext);
        progressView = findViewById(R.id.progress_view);
        Button submit = findViewById(R.id.passcode_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPasscode();
            }
        });
        findViewById(R.id.passcode_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void checkPasscode() {
        // After trimming, a whitespace-only passcode counts as empty.
        String passcode = passcodeEditText.getText().toString().trim();
        if (passcode.isEmpty()) {
            passcodeEditText.setError(getString(R.string.join_passcode_empty));
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        // Uri.encode keeps the passcode a single path piece: "a b/c" becomes "a%20b%2Fc".
        String url = new URLS(this).getAppBakeryBaseUrl() + URLS.CHECK_PASSCODE + Uri.encode(passcode);
        // This overload takes no body, only an empty header map.
        new APIRequests(this, this).callServer(url, new HashMap<String, String>(), REQ_CHECK_PASSCODE);
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        progressView.setVisibility(View.GONE);
        boolean valid = false;
        try {
            // A reply without "valid", or one that is not JSON, leaves valid false and shows the
            // wrong-passcode error.
            valid = new JSONObject(response).optBoolean("valid", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (valid) {
            startFirstStep();
        } else {
            passcodeEditText.setError(getString(R.string.join_passcode_wrong));
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        progressView.setVisibility(View.GONE);
        // Every failure, whatever its status code, shows the same network error.
        passcodeEditText.setError(getString(R.string.join_network_error));
    }

    private void startFirstStep() {
        // prescreenDone is false, so joinStep may still choose the prescreen.
        startActivity(SurveyControllerActivity.joinStep(this, false));
        // Finishing keeps the back button from returning to the passcode screen.
        finish();
    }
}
