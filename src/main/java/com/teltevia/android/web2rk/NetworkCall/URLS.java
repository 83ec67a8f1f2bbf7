/*
 * Holds the backend endpoint strings: static base URLs, relative path constants, and instance
 * getters that join a base with a path. Construction replaces the static base URLs with values
 * from string resources. Because those fields are static, every caller sees the change, including
 * static getters such as getGethealthUrl. Before any construction the bases hold their literal
 * defaults, and GETHEALTH_URL is null.
 */
package com.teltevia.android.web2rk.NetworkCall;

import android.content.Context;

import com.teltevia.android.web2rk.R;

public class URLS {
    // Base URL
    public static String BASE_URL = "https://backend.example";
    public static String Web2RK_URL = "https://dev.backend.example/api";

    /**
     * Builds a relative path from a survey name, e.g. "abc" gives "/surveys/abc/"; the caller
     * prepends a base.
     */
    public static final String SURVEY_URL_JSON(String survey_name) {
        return "/surveys/" + survey_name +"/";
    }
    public static String GETHEALTH_BASE_URL = "https://health-api-dev.example";
    public static String GETHEALTH_URL;
    public static String GETHEALTH_REDIRECT_URL = "https://platform.gethealth.io";

    // Participant Module
    public static final String PARTICIPANT_URL = "/participants/";
    public static final String CREATE_PARTICIPANT_TOKEN = "/security/participant/";
    public static final String PARTICIPANT_ARMS = "/participants/arms/";

    public static final String REGISTER_GCM = "/participants/";

    // Survey Module
    public static final String INSIGHTS_CALL = "/surveys/insights_android/" ;

    public static final String GETHEALTH_POSTDATA = "/user/steps_counts/";
    public static final String GETHEALTH_GETDEVICES = "/user/devices/";
    public static final String USER_AGGREGATES = "/user/aggregates/";
    public static final String OBSERVATION_METRICS = "/study/get_graph_questions/";

    public String getAppBakeryBaseUrl() {
        return Web2RK_URL;
    }

    public String getBaseUrl() {
        return GETHEALTH_URL;
    }

    public static final String STUDY_METRICS = "/study/get_study_metrics/" ;

    // Forgot/Change Passcode module
    public static final String FORGOT_PASSCODE = "/forgotpasscode/";

    // Observation URLs
    public static String SURVEY_URL(int studyId) {
        // Study id 3 gives "/surveys/3/observations/".
        return "/surveys/" + studyId + "/observations/";
    }

    public static String getObservationMetricUrl(String survey_id){
        return "/study/insights/stats/"+survey_id+"/";
    }

    // GPS Module
    public static final String GPS_URL = "/surveys/1/observations/";

    // Step Module
    public static final String STEP_DATA_URL = "/sensor/steps/";

    // Get code from link
    public static final String GET_CODE_URL = "/getcode/";

    // Check passcode module
    public static final String CHECK_PASSCODE = "/checkpasscode/?passcode=";


    // Consent Modules
    public static final String CONSENT_CREATE = "/participants/consent/";
    public static final String OPT_OUT = "/participants/consent/";

    /**
     * Computed once when the class loads, from the default Web2RK_URL, so it does not follow the
     * resource value; getUploadPdfUrl recomputes and reassigns it.
     */
    public static String UPLOAD_PDF = URLS.Web2RK_URL + "/participants/consent/document/";
    public static String INSIGHT_WEBVIEW = URLS.Web2RK_URL+"/insights/webview/";

    String url;
    Context context;
    public URLS(Context context) {

        this.context = context;
        // BASE_URL and Web2RK_URL both take the same resource value.
        BASE_URL = context.getResources().getString(R.string.APPBAKERY_BASE_URL);
        Web2RK_URL = context.getResources().getString(R.string.APPBAKERY_BASE_URL);
        GETHEALTH_URL = context.getResources().getString(R.string.GET_HEALTH_BASE_URL);
        GETHEALTH_REDIRECT_URL = context.getResources().getString(R.string.GETHEALTH_REDIRECT_URL);
        // The ICONNECT fields are declared lower in the class, but as statics they are already
        // initialised at class load, so these assignments overwrite their defaults.
        ICONNECT_BASEURL = context.getResources().getString(R.string.ICONNECT_BASEURL);
        ICONNECT_REPLYURL = context.getResources().getString(R.string.ICONNECT_REPLYURL);

    }

    public String getUploadPdfUrl(){
        return UPLOAD_PDF = Web2RK_URL + "/participants/consent/document/";
    }

    public static String getGethealthUrl() {
        return GETHEALTH_URL;
    }
    /**
     * Reassigns INSIGHT_WEBVIEW from the current Web2RK_URL on each call, the same way
     * getUploadPdfUrl does.
     */
    public String getInsightWebviewUrl(){
        return INSIGHT_WEBVIEW = Web2RK_URL +"/insights/webview/"; }
    public String getLeaderBoardUrl(){
        // The study id comes from resources; the url field is shared by the getters below and
        // holds the result of whichever one ran last.
        url=Web2RK_URL+"/study/leaderboardsteps/"+context.getString(R.string.study_id)+"/";
        return url;
    }
    public String getRefrenceLinksWebviewUrl(){
        url = Web2RK_URL +"/insights/referenceview/";
        return url;
    }
    public String getDataDownloadUrl(){
        // The result ends with "?participant_id=", so the caller must append the id.
        url = Web2RK_URL + "/participants/download/csv/"+context.getString(R.string.study_id)+"/?participant_id=";
        return url;
    }
    public String getSurveyUrl(){
            url = Web2RK_URL +"/surveys/survey-json-data/";
            return url;
    }
    public String getLightApiUrl(){
        url = Web2RK_URL +"/surveys/publish-dates/";
        return url;
    }

    //Iconnect urls

    public static String ICONNECT_BASEURL="https://messaging.example/api/allmessages/";
    public static String ICONNECT_REPLYURL="https://messaging.example/api/reply/";
}
