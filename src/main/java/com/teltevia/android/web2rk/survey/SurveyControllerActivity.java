/*
 * onCreate reads the survey type and routes it. A missing type means nofeature, and routing is
 * skipped when the activity is recreated from saved state. A server survey is fetched with the
 * participant header and kept in the survey field. onActivityResult uses that field for the
 * prescreen eligibility check and for the survey id sent with answers. joinStep and isEligible are
 * static, so other screens can work out the next join step the same way; StudyPasswordActivity
 * does.
 */
package com.teltevia.android.web2rk.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.teltevia.android.researchdroid.Forms.Activities.JsonFormActivity;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.consent.ConsentConfirmationActivity;
import com.teltevia.android.web2rk.consent.ConsentControllerActivity;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.join.JoinNowActivity;
import com.teltevia.android.web2rk.sync.ServerHandler;
import com.teltevia.android.web2rk.utils.ConstantFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the survey its "survey_type" extra names and goes on to the next step. "consent_screen"
 * opens the consent and "nofeature" the dashboard. Any other type is the survey of that name on the
 * server (URLS.SURVEY_URL_JSON), shown in the form engine. A prescreen ("pre_screen") that is
 * passed goes on to the consent (or what the study has instead); one that is cancelled or not
 * passed returns to the join screen with status "PrescreenerCancelled". Any other survey posts its
 * answers and hands the form's result back to its caller.
 */
public class SurveyControllerActivity extends AppCompatActivity implements NetworkInterface {

    private static final int REQ_SURVEY_FORM = 1;
    private static final int REQ_GET_SURVEY = 1401;

    String surveyType;
    JSONObject survey;
    TextView statusText;
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_progress);
        statusText = findViewById(R.id.join_progress_text);
        progressView = findViewById(R.id.progress_view);
        surveyType = getIntent().getStringExtra(ConstantFields.SURVEY_TYPE);
        if (surveyType == null) {
            // An intent without a type is treated as nofeature and opens the dashboard.
            surveyType = ConstantFields.SURVEY_TYPE_NOFEATURE;
        }
        if (savedInstanceState != null) {
            // On recreation, the routing or request has already been done once, so it is not
            // repeated.
            return;
        }
        if (surveyType.equals(ConstantFields.CONSENT_SCREEN)) {
            Intent intent = new Intent(this, ConsentControllerActivity.class);
            // Clearing the task keeps the back button from returning into the join flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (surveyType.equals(ConstantFields.SURVEY_TYPE_NOFEATURE)) {
            Intent intent = new Intent(this, DashboardControllerActivity.class);
            intent.putExtra(ConstantFields.DASHBOARD_STATUS, "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            String url = new URLS(this).getAppBakeryBaseUrl() + URLS.SURVEY_URL_JSON(surveyType);
            // The survey fetch carries the participant header from Security.
            new APIRequests(this, this).callServer(url, new Security(this).getParticipantHeader(), REQ_GET_SURVEY);
        }
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        try {
            // The parsed survey is kept so onActivityResult can read its questions and id.
            survey = new JSONObject(response);
            Intent intent = new Intent(this, JsonFormActivity.class);
            intent.putExtra("survey_json", String.valueOf(survey));
            startActivityForResult(intent, REQ_SURVEY_FORM);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON leaves this screen open with the error text.
            showError();
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        // The activity stays open showing the message; nothing is returned to the caller.
        showError();
    }

    private void showError() {
        progressView.setVisibility(View.GONE);
        statusText.setText(R.string.join_network_error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the survey form's result is handled.
        if (requestCode != REQ_SURVEY_FORM) {
            return;
        }
        // A form cancelled with status "NO_QUESTIONS" had nothing to ask, and a prescreen counts
        // it as passed.
        boolean noQuestions = resultCode == Activity.RESULT_CANCELED && data != null
                && "NO_QUESTIONS".equals(data.getStringExtra("status"));
        if (surveyType.equals(ConstantFields.SURVEY_TYPE_PRE_SCREEN)) {
            JSONObject answers = null;
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // Answers are read only for RESULT_OK; malformed answers leave answers null,
                    // which counts as not eligible.
                    answers = new JSONObject(data.getStringExtra("json_data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (noQuestions || (answers != null && isEligible(survey, answers))) {
                // joinStep with true skips the prescreen and picks consent, confirmation or
                // nofeature.
                startActivity(joinStep(this, true));
            } else {
                Intent intent = new Intent(this, JoinNowActivity.class);
                intent.putExtra("status", "PrescreenerCancelled");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("json_data") != null) {
            try {
                ServerHandler.getServerHandler(getApplicationContext()).sendDataToServer(
                        new JSONObject(data.getStringExtra("json_data")), surveyType, survey.optInt("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both branches hand the form's result code and data back unchanged.
            setResult(resultCode, data);
        } else {
            setResult(resultCode, data);
        }
        // Every branch closes this screen once the form has returned.
        finish();
    }

    /**
     * True when every answer to a question with "eligible_answers" is one of them (ignoring case);
     * questions without that list take any answer.
     */
    public static boolean isEligible(JSONObject survey, JSONObject answers) {
        // A survey without "questions" passes every set of answers.
        JSONArray questions = survey.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            // Entries that are not objects, and questions without an "eligible_answers" list, are
            // skipped.
            JSONArray eligible = question == null ? null : question.optJSONArray("eligible_answers");
            if (eligible == null) {
                continue;
            }
            String answer = ConsentControllerActivity.answerOf(answers, question.optString("id"));
            boolean found = false;
            for (int j = 0; j < eligible.length(); j++) {
                // A missing entry reads as "", and a null answer matches nothing. For example,
                // with eligible ["Yes","Maybe"], the answer "yes" passes and "No" returns false.
                if (eligible.optString(j).equalsIgnoreCase(answer)) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * The next join step after the passcode (prescreenDone false) or after a passed prescreen, in
     * JoinNowActivity's order of the features.json switches: prescreen, consent, confirmation,
     * else "nofeature".
     */
    public static Intent joinStep(Context context, boolean prescreenDone) {
        // If features.json does not parse, the empty object makes every switch default to true, so
        // the prescreen is chosen, or consent once the prescreen is done.
        JSONObject features = new JSONObject();
        try {
            features = new JSONObject(SurveyUtils.loadJSONFromAsset(context, "features.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, SurveyControllerActivity.class);
        // For example, {"has_prescreen":false,"has_consent":false} falls through to
        // has_consent_confirmation, which defaults to true, so the confirmation screen opens.
        if (!prescreenDone && features.optBoolean("has_prescreen", true)) {
            intent.putExtra(ConstantFields.SURVEY_TYPE, ConstantFields.SURVEY_TYPE_PRE_SCREEN);
        } else if (features.optBoolean("has_consent", true)) {
            intent.putExtra(ConstantFields.SURVEY_TYPE, ConstantFields.CONSENT_SCREEN);
        } else if (features.optBoolean("has_consent_confirmation", true)) {
            // Only this branch replaces the intent and sets task-clearing flags; the others reuse
            // the SurveyControllerActivity intent with no flags.
            intent = new Intent(context, ConsentConfirmationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.putExtra(ConstantFields.SURVEY_TYPE, ConstantFields.SURVEY_TYPE_NOFEATURE);
        }
        return intent;
    }
}
