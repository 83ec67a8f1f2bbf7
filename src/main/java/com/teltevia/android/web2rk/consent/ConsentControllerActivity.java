/*
 * Enrolment runs as a chain of callbacks. onActivityResult moves from the consent form to the
 * review form and then to register. getNetworkResponse moves from registration to the token to the
 * consent record, and each step picks its next move by request code. The participant field carries
 * the registration reply between the first two network steps. A form that does not return
 * RESULT_OK leaves the flow for the join screen. A network or JSON failure stops the chain on an
 * error message, and the activity stays open.
 */
package com.teltevia.android.web2rk.consent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.researchdroid.Forms.Activities.JsonFormActivity;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.join.JoinNowActivity;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * The informed consent. The consent screens of screens.json (AppUtils.getConsentScreens, "consent")
 * are shown in the form engine, then the review ("review") with the participant's name and email.
 * On agreement the participant is registered (URLS.PARTICIPANT_URL), gets a token
 * (CREATE_PARTICIPANT_TOKEN) and the consent is recorded (CONSENT_CREATE); what the rest of the app
 * reads is stored, the consent PDF is started, and the consent confirmation opens. Cancelling goes
 * back to the join screen.
 */
public class ConsentControllerActivity extends AppCompatActivity implements NetworkInterface {

    /**
     * Form request codes go only to onActivityResult and network codes only to getNetworkResponse,
     * so the two sets never meet in one handler.
     */
    private static final int REQ_CONSENT_FORM = 1;
    private static final int REQ_REVIEW_FORM = 2;
    private static final int REQ_REGISTER = 1201;
    private static final int REQ_TOKEN = 1202;
    private static final int REQ_CONSENT_CREATE = 1203;

    SharedPrefMemory spm;
    /**
     * The raw screens text is kept next to the parsed array because it is stored as consent data
     * and handed to the PDF service once the consent is recorded.
     */
    String screensJson;
    JSONArray screens;
    /**
     * Set from the registration reply and read again in the token and consent steps; it is null
     * until registration answers.
     */
    JSONObject participant;
    TextView statusText;
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress layout sits behind the forms and is where the registration status and
        // errors show.
        setContentView(R.layout.activity_join_progress);
        statusText = findViewById(R.id.join_progress_text);
        progressView = findViewById(R.id.progress_view);
        spm = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);
        screensJson = SurveyUtils.loadJSONFromAsset(this, "screens.json");
        // Parsed before the early return: a recreated activity still reviews the study's consent.
        try {
            screens = new JSONObject(screensJson).getJSONObject("data").getJSONArray("screens");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On recreation the form already started is still running and its result comes back to
        // onActivityResult, so starting it again would stack a second form.
        if (savedInstanceState != null) {
            return;
        }
        startForm(consentForm(screens), REQ_CONSENT_FORM);
    }

    /** The study's consent screens as one form; the placeholder consent when there are none. */
    static JSONObject consentForm(JSONArray screens) {
        try {
            // screens stays null when screens.json did not parse, and that case falls through to
            // the placeholder.
            JSONObject consent = screens == null ? null : AppUtils.getConsentScreens(screens, "consent");
            // A consent section with an empty question list counts as missing.
            if (consent != null && consent.getJSONArray("questions").length() > 0) {
                return consent;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A study without consent screens still shows the placeholder consent.
        return AppUtils.CreateCutomConsent();
    }

    /** The review of every consent section ("consent_review"); the placeholder review when there is none. */
    static JSONObject reviewQuestion(JSONArray screens, String title) throws JSONException {
        JSONObject review = screens == null ? null : AppUtils.getConsentScreens(screens, "review");
        // A review with no options counts as missing, so the placeholder review is used.
        if (review == null || review.getJSONArray("options").length() == 0) {
            review = AppUtils.CreateCustomConsentReview();
        }
        // The id is forced to consent_review whichever review was picked, and the title is
        // replaced with the one given.
        review.put("id", "consent_review");
        review.put("title", title);
        return review;
    }

    /** The body of URLS.CONSENT_CREATE. */
    static JSONObject consentCreateBody(int participantId, String firstName, String lastName) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("participant_id", participantId);
        // The consent date is the device's current date and time when the body is built, not the
        // server's.
        body.put("consent_date", AppUtils.getCurrentDateTime());
        body.put("first_name", firstName);
        body.put("last_name", lastName);
        return body;
    }

    private void startForm(JSONObject form, int requestCode) {
        Intent intent = new Intent(this, JsonFormActivity.class);
        // The form travels as JSON text, and its answers come back to onActivityResult under the
        // same request code.
        intent.putExtra("survey_json", String.valueOf(form));
        startActivityForResult(intent, requestCode);
    }

    /** The review of every consent section, then the participant's name and email. */
    private JSONObject reviewForm() throws JSONException {
        JSONArray questions = new JSONArray();
        questions.put(reviewQuestion(screens, getString(R.string.join_review_title)));
        questions.put(textQuestion("first_name", getString(R.string.join_first_name)));
        questions.put(textQuestion("last_name", getString(R.string.join_last_name)));
        questions.put(textQuestion("email", getString(R.string.join_email_hint)));
        JSONObject form = new JSONObject();
        form.put("title", getString(R.string.join_review_title));
        form.put("id", 2);
        form.put("show_question_step", false);
        form.put("questions", questions);
        return form;
    }

    private static JSONObject textQuestion(String id, String title) throws JSONException {
        JSONObject question = new JSONObject();
        question.put("id", id);
        question.put("title", title);
        question.put("display_type", "text");
        // Each of the three participant fields is marked required in the form.
        question.put("is_required", true);
        return question;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from either form abandons enrolment, before the request
        // code is even looked at.
        if (resultCode != RESULT_OK) {
            backToJoinScreen();
            return;
        }
        try {
            if (requestCode == REQ_CONSENT_FORM) {
                startForm(reviewForm(), REQ_REVIEW_FORM);
            } else if (requestCode == REQ_REVIEW_FORM) {
                // The form engine returns its answers as JSON text in the json_data extra.
                JSONObject answers = new JSONObject(data.getStringExtra("json_data"));
                register(answerOf(answers, "first_name"), answerOf(answers, "last_name"), answerOf(answers, "email"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError();
        }
    }

    /** A form answer: {"id": {"value": v}} or {"id": v}; "" when missing. */
    public static String answerOf(JSONObject answers, String questionId) {
        // opt gives null for a missing id. For example, {"first_name":{"value":" Ann "}} gives
        // "Ann", {"first_name":"Ann"} gives "Ann", and a missing or JSON null answer gives "".
        Object answer = answers.opt(questionId);
        if (answer instanceof JSONObject) {
            answer = ((JSONObject) answer).opt("value");
        }
        return answer == null || answer == JSONObject.NULL ? "" : String.valueOf(answer).trim();
    }

    private void register(String firstName, String lastName, String email) throws JSONException {
        statusText.setText(R.string.join_registering);
        progressView.setVisibility(View.VISIBLE);
        JSONObject body = new JSONObject();
        // The study id comes from a string resource and is sent as a number.
        body.put("study_id", Integer.parseInt(getString(R.string.study_id)));
        body.put("first_name", firstName);
        body.put("last_name", lastName);
        body.put("email", email);
        // A fresh UUID is generated on every registration attempt, so a retry sends a different
        // uuid.
        body.put("uuid", UUID.randomUUID().toString());
        // The start date uses the same DATETIMEFORMAT that saveParticipant later parses back into
        // the start time.
        body.put("start_date", new SimpleDateFormat(ConstantFields.DATETIMEFORMAT).format(new Date()));
        body.put("is_test", AppUtils.isAppInTesting(this));
        // The headers are empty because no participant token exists before registration.
        post(URLS.PARTICIPANT_URL, body, new HashMap<String, String>(), REQ_REGISTER);
    }

    private void post(String path, JSONObject body, HashMap<String, String> headers, int requestCode) {
        String url = new URLS(this).getAppBakeryBaseUrl() + path;
        new APIRequests(this, this).callServer(url, Request.Method.POST, String.valueOf(body), headers, requestCode);
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        try {
            JSONObject reply = new JSONObject(response);
            if (requestCode == REQ_REGISTER) {
                participant = reply;
                JSONObject body = new JSONObject();
                // The token request needs only the id from the registration reply.
                body.put("participant_id", participant.getInt("id"));
                post(URLS.CREATE_PARTICIPANT_TOKEN, body, new HashMap<String, String>(), REQ_TOKEN);
            } else if (requestCode == REQ_TOKEN) {
                // The token is stored and committed before the consent request is built, because
                // Security reads the Authorization header back from the stored token.
                saveParticipant(spm, participant, reply.getString("token"));
                spm.commit();
                // The names come from the server's participant record, not from the form answers.
                JSONObject body = consentCreateBody(participant.getInt("id"), participant.optString("first_name"), participant.optString("last_name"));
                post(URLS.CONSENT_CREATE, body, new Security(this).getParticipantHeader(), REQ_CONSENT_CREATE);
            } else if (requestCode == REQ_CONSENT_CREATE) {
                saveConsent(this, spm, reply);
                // The screens text is stored only after the server has recorded the consent.
                spm.setConsentData(screensJson);
                spm.commit();
                AppUtils.startPfdCreationService(this, screensJson);
                Intent intent = new Intent(this, ConsentConfirmationActivity.class);
                // Clearing the task removes the join and consent screens from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        // Any failing step shows the same message and leaves in place whatever the earlier steps
        // stored.
        showError();
    }

    private void showError() {
        // Hiding the progress view signals that nothing is pending any more.
        progressView.setVisibility(View.GONE);
        statusText.setText(R.string.join_consent_failed);
    }

    private void backToJoinScreen() {
        // Cancelling restarts the join screen as the root of a new task.
        Intent intent = new Intent(this, JoinNowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the participant record the server keeps (id, uuid, names, start date and time) and
     * the participant token. Enrolment and AlreadyRegistered both come through here.
     */
    public static void saveParticipant(SharedPrefMemory spm, JSONObject participant, String token) {
        // optString stores the numeric id as text, and any missing field becomes "".
        spm.setPaticipantId(participant.optString("id"));
        spm.setParticipantToken(token);
        spm.setUuid(participant.optString("uuid"));
        spm.setFirstName(participant.optString("first_name"));
        spm.setLastName(participant.optString("last_name"));
        String startDate = participant.optString("start_date");
        spm.setStartDate(startDate);
        try {
            // If the start date does not match DATETIMEFORMAT, or is missing, the parse throws and
            // the start time falls back to now.
            spm.setStartTime(new SimpleDateFormat(ConstantFields.DATETIMEFORMAT).parse(startDate).getTime());
        } catch (ParseException e) {
            spm.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Stores what the consent record gives: the health-API access token, the investigator phone
     * and the date of the consent agreed to ("generated_on", kept as the dashboard compares it with
     * the published consent date, so it does not ask for consent again).
     */
    public static void saveConsent(Context context, SharedPrefMemory spm, JSONObject consent) {
        spm.setGHUserAccessToken(consent.optString("gethealth_access_token"));
        spm.setInvestigatorPhone(consent.optString("investigator_phone"));
        String generatedOn = consent.optString("generated_on");
        // An empty generated_on is skipped, so a consent date that is already stored is kept.
        if (!generatedOn.isEmpty()) {
            spm.setConsentGenratedDate(AppUtils.dateconvertor(context, generatedOn,
                    context.getResources().getString(R.string.datetimesecondformat)));
        }
    }
}
