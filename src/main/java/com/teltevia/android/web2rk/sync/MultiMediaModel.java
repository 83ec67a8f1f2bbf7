package com.teltevia.android.web2rk.sync;

/**
 * A media answer waiting for upload: the survey it belongs to, the file on the device and the
 * question it answers. A list of these is kept as Gson JSON in the MultiMediaData preference.
 */
public class MultiMediaModel {

    private int surveyId;
    private String filePath;
    private String questionId;

    public MultiMediaModel(int surveyId, String filePath, String questionId) {
        this.surveyId = surveyId;
        this.filePath = filePath;
        this.questionId = questionId;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getQuestionId() {
        return questionId;
    }
}
