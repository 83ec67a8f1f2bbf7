/*
 * Fragment registered as both a View click listener and a MedicationResponse receiver, with empty
 * handlers for each.
 */
package com.teltevia.android.web2rk.dashboard;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.teltevia.android.web2rk.dashboard.Medication.MedicationModel;
import com.teltevia.android.web2rk.dashboard.Medication.MedicationResponse;

import java.util.ArrayList;

public class SurveyListViewController extends Fragment  implements View.OnClickListener, MedicationResponse {

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public SurveyListViewController() {
        // Required empty public constructor
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void getResult(ArrayList<MedicationModel> mMedicationModelList) {
    }
}
