/*
 * Collects the constants the app shares: string keys, date patterns, integer request and
 * checkpoint codes, alarm intervals, action strings and service states. Nearly everything is a
 * compile-time constant, but the non-final request codes, the surveyId counter and the metric
 * label map are mutable static state shared across the whole process. The only method, getColors,
 * builds a fresh color palette from a Context. No call order is required beyond having a valid
 * Context for getColors.
 */
package com.teltevia.android.web2rk.utils;

import android.content.Context;
import android.graphics.Color;

import com.teltevia.android.web2rk.R;

import java.util.HashMap;

/**
 * This class will hold all of the constant fields that are required for the
 * application.
 */


public class ConstantFields {

    public static final String CONNECT_S_HEALTH = "ConnectSHealth";
    public static final String CONNECT_GOOGLE_FIT = "ConnectGFit";
    public static final String DASHBOARD_STATUS = "DashboardStatus";
    public static final String OPT_OUT_STATUS = "OptOut";
    /**
     * Holds the same text as SURVEY_TYPE_ENDOFSTUDY, so a string comparison cannot tell these two
     * keys apart.
     */
    public static final String END_OF_STUDY_STATUS = "EndOfStudy";

    public static final String DATETIMEFORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The quoted literal fixes the time part, so any formatted date ends in T00:00:00 whatever the
     * actual time; parsing needs that exact suffix.
     */
    public static final String DATEFORMAT = "yyyy-MM-dd'T00:00:00'";
    public static final String CONSENT_SCREEN = "consent_screen";

    /**
     * Checkpoints run 1 to 6; they share numbers with the REQUEST_ACTIVITY_CODE values, so the two
     * sets must not be mixed in one comparison.
     */
    public static final int CHECKPOINT_CONSENT_CONFIRMATION = 1;
    public static final int CHECKPOINT_PROFILE = 2;
    public static final int CHECKPOINT_DASHBOARD = 3;
    public static final int CHECKPOINT_OPT_OUT = 4;
    public static final int CHECKPOINT_END_OF_SURVEY = 5;
    public static final int CHECKPOINT_EXPIRED = 6;
    public static final int ID_SERVICE = 123;
    public static final int REQUEST_OAUTH = 1431;

    public static final String SINGLE_SURVEY =  "SINGLE_SURVEY";

    public static final String SURVEY_TYPE_ENDOFSTUDY = "EndOfStudy";
    /**
     * START_TIME and END_TIME are plain key strings; they carry no time values themselves.
     */
    public static final String START_TIME = "START_TIME";
    public static final String END_TIME = "END_TIME";
    public static final String TODAY_STEPS = "TODAY_STEPS";

    public static final String INTENT_AGGREGATE_COUNT = "INTENT_AGGREGATE_COUNT";
    public static final String STEP_AGGREGATE_COUNT = "STEP_AGGREGATE_COUNT";
    public static final String STEP_AGGREGATE_LIST = "STEP_AGGREGATE_LIST";
    public static final String WEIGHT = "weight";


    // Survey types.
    public static final String SURVEY_TYPE = "survey_type";
    public static final String SURVEY_TYPE_NOFEATURE = "nofeature";
    public static final String SURVEY_TYPE_PRE_SCREEN = "pre_screen";
    public static final String SURVEY_TYPE_OPTOUT = "optout";
    public static final String SURVEY_TYPE_COMPLETION = "completion";
    public static final String SURVEY_TYPE_DEMOGRAPHIC = "demographic";

    /**
     * to check the request sent from the WebView Engine to the native plugin.
     */
    public static int REQUEST_ACTIVITY_CODE_LEARN = 1;
    /**
     * These codes are not final, so they can be reassigned at run time; their initial values are 1
     * to 6.
     */
    public static int REQUEST_ACTIVITY_CODE_JOIN = 2;
    public static int REQUEST_ACTIVITY_CODE_PRESCREEN = 3;
    public static int REQUEST_ACTIVITY_CODE_CONSENT = 4;
    public static int REQUEST_ACTIVITY_CODE_DEMOGRAPHIC = 5;
    public static int REQUEST_ACTIVITY_CODE_DASHBOARD = 6;
    public static int LOCATION_REQUEST_ID = 101;
    public static String LOCATION_REQUEST_TAG = "Location_request";
    /**
     * surveyId is to keep track of the survey id that has been downloaded from
     * the server.
     */
    public static int surveyId = 0;

    public static final String TAG = "Web2rk";
    public static final String SURVEY_ID = "id";

    //Storing using shared preferences.
    public static final String SHARED_MEMORY_NAME = "web2rk";

    // constants for fitness test.
    public static final int REQ_TOWER_TEST = 13;
    /**
     * The fitness and biometric codes below run from 7 to 22 with no repeats and no overlap with
     * the activity codes 1 to 6, so a handler switching on them can tell each result apart.
     */
    public static final int REQ_REACTION_TEST = 12;
    public static final int REQ_TRAIL_TEST = 11;
    public static final int REQ_PEG_TEST = 10;
    public static final int REQ_STROOP = 9;
    public static final int REQ_SPATIAL_MEM = 8;
    public static final int REQ_FINGER_TAPPING = 7;

    // Biometrics and physio signal class.

    public static final int REQ_TONE_AUDIOMETRY = 16;
    public static final int REQ_FITNESS_TEST = 15;
    public static final int REQ_PVSAT_TEST = 14;
    public static final int REQ_KNEE_MOTION_TEST = 17;
    public static final int REQ_GAIT_TEST = 18;
    public static final int REQ_TIMED_WALK = 19;
    public static final int REQ_SHOULDER_MOTION_TEST = 20;
    public static final int REQ_SUSTAINED_PHONATION = 21;
    public static final int REQ_WORK_OUT = 22;

    //OPT_OUT USER
    public static final int REQ_OPTOUT_USER = 41001;
    /**
     * Placed at 41001 and 41002, far above the 1 to 22 range used by the other request codes.
     */
    public static final int REQ_TOGGLE_NOTIFICATIONS = 41002;

    public static final String TONE_AUDIOMETRY_TEST = "toneaudiometry";
    public static final String FITNESS_TEST = "fitness";
    public static final String TRAIL_TEST = "trail";
    public static final String PEG_TEST = "pegtest";
    /**
     * These values are the literal identifiers compared against, spelling included, so renaming
     * one breaks any match on the old text.
     */
    public static final String FINGERTAPPING_TEST = "fingertaping";
    public static final String SPATIAL_MEM_TEST = "spatial";
    public static final String STROOP_TEST = "stroop";
    public static final String PVSAT_TEST = "psat";
    public static final String REACTION_TIME_TEST = "reactiontime";
    public static final String TOWER_OF_HANOI = "hanoi";
    public static final String GAIT_TEST = "gait";
    public static final String TIMED_WALK = "timedwalk";
    public static final String KNEE_MOTION_TEST = "knee";
    public static final String SHOULDER_MOTION_TEST = "shoulder";
    public static final String SUSTAINED_PHONATION = "sustainedphonation";
    public static final String WORK_OUT = "7minworkout";


    // constants for data
    public static final String FOOD_INTAKE = "food_intake";
    public static final String STEP_COUNT = "step_count";
    public static final String HEART_RATE = "heart_rate";
    public static final String CALLTO_OPTOUT = "optout_call";

    //Constants for Samsung Health Data
    public static final String STEP_TYPE="STEP_TYPE";
    /**
     * The stored key text is INTENT_AGGREGATE_LIST, not the field name, yet it still differs from
     * STEP_AGGREGATE_LIST, so the two keys do not collide.
     */
    public static final String SHEALTH_AGGREGATE_LIST ="INTENT_AGGREGATE_LIST";
    public static final String SHEALTH_DATA_COUNT ="SHEALTH_DATA_COUNT";
    public static final String SHEALTH_AGGREGATE_COUNT ="SHEALTH_AGGREGATE_COUNT";


    /**
     * Being a final false constant, any if (DEBUG_MODE) block is dropped at compile time.
     */
    public static final boolean DEBUG_MODE = false;

    public static final String VisitDateFormat = "yyyy-MM-dd";
    /**
     * Unlike DATETIMEFORMAT, this pattern ends in Z, so SimpleDateFormat writes and expects a
     * numeric zone offset such as +0000.
     */
    public static final String VisitDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Returns a new 15-entry array on each call: the theme accent color read from resources, then
     * 14 fixed RGB values, so callers may change their copy freely. The context must be non-null,
     * since its resources are read first.
     */
    public static int[] getColors(Context context) {

        return new int[]{
                context.getResources().getColor(R.color.colorAccent),
                Color.rgb(165, 42, 42),
                Color.rgb(255, 165, 0),
                Color.rgb(255, 255, 0),
                Color.rgb(128, 0, 128),
                Color.rgb(255, 0, 0),
                Color.rgb(169, 169, 169),

                Color.rgb(136, 180, 187),
                Color.rgb(118, 174, 175),
                Color.rgb(42, 109, 130),
                Color.rgb(245, 199, 0),
                Color.rgb(106, 150, 31),
                Color.rgb(179, 100, 53),
                Color.rgb(160, 82, 45),
                Color.rgb(138, 43, 226)
        };
    }

    public static final String PERIODIC_REQUEST_TAG = "Periodic";
    /**
     * Evaluated in int arithmetic as 3,600,000, which fits in an int before widening to long; read
     * as milliseconds it is one hour.
     */
    public static final long ALARM_REPEAT_TIME_STEPS = 60 * 60 * 1000;

    /**
     * 60,000 and 5,000, that is one minute and five seconds if read as milliseconds.
     */
    public static final long ALARM_REPEAT_TIME_GPS = 60 * 1000;
    public static final long ALARM_START_TIME = 5 * 1000;

    /**
     * Double-brace initialization creates an anonymous HashMap subclass holding two entries that
     * map metric keys to display labels; the map stays mutable and shared.
     */
    public static HashMap<String, String> metricMap = new HashMap<String, String>() {
        {
            put("steps", "Steps");
            put("total_sleep", "Total Sleep");
        }
    };


    /**
     * Groups four action strings that all share the test.action prefix.
     */
    public static class ACTION {
        public static final String MAIN_ACTION = "test.action.main";
        public static final String START_ACTION = "test.action.start";
        public static final String STOP_ACTION = "test.action.stop";
        public static final String CLEAR_ACTION = "test.action.clear";
    }

    public static class STATE_SERVICE {
        public static final int NOT_CONNECTED = 0;
        public static final int CLEAR = 1;
        /**
         * CONNECTED is 10, not 2, so states cannot be treated as a consecutive range.
         */
        public static final int CONNECTED = 10;
    }
}
