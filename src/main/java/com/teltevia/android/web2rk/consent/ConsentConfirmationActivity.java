/*
 * Shows the enrolment confirmation, and its button opens the dashboard as the root of a new task.
 */
package com.teltevia.android.web2rk.consent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;

/**
 * Tells the participant they are enrolled; its button opens the dashboard.
 */
public class ConsentConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_confirmation);
        findViewById(R.id.confirmation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashboard is launched from this activity's context, and the flags below
                // decide its back stack.
                Intent intent = new Intent(ConsentConfirmationActivity.this, DashboardControllerActivity.class);
                intent.putExtra("DashboardStatus", "");
                // Clearing the task removes the consent and join screens, so pressing back from
                // the dashboard does not return to enrolment.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
