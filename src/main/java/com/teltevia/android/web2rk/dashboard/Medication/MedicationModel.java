package com.teltevia.android.web2rk.dashboard.Medication;

/**
 * One medication entry: the survey question it answers and the medication text. Gson reads and
 * writes it by its field names (question_survey, medication).
 */
public class MedicationModel {

    private int question_survey;
    private String medication;

    public MedicationModel(int question_survey, String medication) {
        this.question_survey = question_survey;
        this.medication = medication;
    }

    public int getQuestionSurvey() {
        return question_survey;
    }

    public String getMedication() {
        return medication;
    }
}
