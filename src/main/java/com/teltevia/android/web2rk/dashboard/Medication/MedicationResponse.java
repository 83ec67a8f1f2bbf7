package com.teltevia.android.web2rk.dashboard.Medication;

import java.util.ArrayList;

/**
 * Receives the medication entries a participant has added, so the screen that asked for them can
 * send them on.
 */
public interface MedicationResponse {

    void getResult(ArrayList<MedicationModel> mMedicationModelList);
}
