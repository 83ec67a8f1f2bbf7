/*
 * onCreate loads screens.json from assets and takes the study id from resources and the anonymous
 * flag from SharedPrefMemory. It passes these to the static parser, shows the text it returns, and
 * wires the back view to finish.
 */
package com.teltevia.android.web2rk.join;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.widget.TextView;

/**
 * Shows the study's learn-more text from screens.json.
 */
public class LearnMoreControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_more);
        SharedPrefMemory spm = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);
        String json = SurveyUtils.loadJSONFromAsset(this, "screens.json");
        String text = "";
        try {
            // A parse failure leaves text as "", so the view is emptied.
            text = parseJsonForLearnMoreTxt(json, Integer.parseInt(getResources().getString(R.string.study_id)), spm.getIsAnonymousUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.learn_more_text)).setText(text);
        findViewById(R.id.learn_more_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The text of the "learn_more" screen ("learn_more_au" for an anonymous user) whose "study_id"
     * is studyId or absent: its "description" element. "" when there is no such screen.
     */
    public static String parseJsonForLearnMoreTxt(String screensJson, int studyId, boolean isAnonymous) throws JSONException {
        String wanted = isAnonymous ? "learn_more_au" : "learn_more";
        JSONArray screens = new JSONObject(screensJson).getJSONObject("data").getJSONArray("screens");
        for (int i = 0; i < screens.length(); i++) {
            JSONObject screen = screens.getJSONObject(i);
            // optInt falls back to studyId, so a screen without "study_id" matches any study. For
            // example, with studyId 7, a screen with study_id 3 is skipped, and one with no
            // study_id is read.
            if (!wanted.equals(screen.optString("type")) || screen.optInt("study_id", studyId) != studyId) {
                continue;
            }
            JSONArray elements = screen.getJSONArray("elements");
            for (int j = 0; j < elements.length(); j++) {
                JSONObject element = elements.getJSONObject(j);
                // getString throws when an element has no "element" name, which aborts the whole
                // parse.
                if ("description".equals(element.getString("element"))) {
                    // The first description of the first matching screen wins; a missing
                    // text_value gives "".
                    return element.getJSONObject("properties").optString("text_value");
                }
            }
        }
        // A matching screen with no description does not end the search; later screens are still
        // tried.
        return "";
    }
}
