/*
 * Stand-in for the researchdroid form engine (not served): shows the questions of the
 * "survey_json" extra, one plain text input each, and returns the answers.
 * Result: RESULT_OK with "json_data" = {"<question id>": {"value": "<answer>"}, ...};
 * RESULT_CANCELED with "status" = "NO_QUESTIONS" when the survey has no questions;
 * back gives RESULT_CANCELED without data.
 */
package com.teltevia.android.researchdroid.Forms.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonFormActivity extends AppCompatActivity {

    private final List<String> questionIds = new ArrayList<>();
    private final List<EditText> inputs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject survey;
        try {
            survey = new JSONObject(getIntent().getStringExtra("survey_json"));
        } catch (JSONException | NullPointerException e) {
            survey = new JSONObject();
        }
        JSONArray questions = survey.optJSONArray("questions");
        if (questions == null || questions.length() == 0) {
            setResult(RESULT_CANCELED, new Intent().putExtra("status", "NO_QUESTIONS"));
            finish();
            return;
        }

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(survey.optString("title"));
        title.setTextSize(20);
        form.addView(title);
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            if (question == null) {
                continue;
            }
            TextView label = new TextView(this);
            label.setText(question.optString("title", question.optString("text")));
            label.setPadding(0, pad, 0, 0);
            form.addView(label);
            EditText input = new EditText(this);
            form.addView(input);
            questionIds.add(question.optString("id", String.valueOf(i)));
            inputs.add(input);
        }
        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setOnClickListener(v -> submit());
        form.addView(submit);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private void submit() {
        JSONObject answers = new JSONObject();
        try {
            for (int i = 0; i < inputs.size(); i++) {
                answers.put(questionIds.get(i), new JSONObject().put("value", inputs.get(i).getText().toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, new Intent().putExtra("json_data", answers.toString()));
        finish();
    }
}
