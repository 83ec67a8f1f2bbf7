/*
 * Static helpers used across the app: consent-form parsing and PDF service launch, consent
 * question JSON, date and timezone strings, network and running-service checks, and gradient
 * drawables. The PDF path runs startPfdCreationService, then startPdfService, then parseJson,
 * which rebuilds screen_names, fills data_list from addScreensToPdf or a placeholder, and hands
 * the list to CreatePdfService in an intent. The static fields are shared mutable state and hold
 * only the result of the most recent parse. startColorCons must be set before the drawable helpers
 * run, since each of them derives its colors from it.
 */
package com.teltevia.android.web2rk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import com.teltevia.android.researchdroid.Consent.ConsentUtils;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.consent.CreatePdfService;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class AppUtils {
    /**
     * Base theme color for the drawable helpers below; as a plain static int it keeps whatever
     * value was last assigned for the life of the process.
     */
    public static int startColorCons;
    /**
     * Scratch map reused by the parsing helpers; after a parse it refers to the last screen entry
     * built or to the placeholder.
     */
    static HashMap<String, String> titleBodyPair;
    /**
     * Result of the last parseJson call, read by startPdfService right after parsing.
     */
    static List<HashMap<String, String>> data_list;
    /**
     * Consent screen types the parsers recognize; null until populateScreenList has run once.
     */
    static ArrayList<String> screen_names;

    // create and start PDF service
    public static void startPdfService(String json, Context context, HashMap<String, String> viewData) {
        // The signature file is written before the service is started, so it is already on storage
        // when the PDF service is asked to run.
        ConsentUtils.writeFileToStorage(context, context.getResources().getString(R.string.investigator_signature), "in_signature.txt");

        Intent intent = new Intent(context, CreatePdfService.class);
        // get data from json
        parseJson(json);
        // add data to intent
        intent.putExtra("user_details", viewData);
        // The cast holds because both parse paths build data_list as an ArrayList.
        intent.putExtra("json", (Serializable) data_list);
        context.startService(intent);
    }

    // parse json to form data
    private static void parseJson(String json) {
        // Rebuilt on every parse so getScreenList is not null while addScreensToPdf runs.
        populateScreenList();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataInfo = jsonObject.getJSONObject("data");
            JSONArray screens = dataInfo.getJSONArray("screens");

            // An empty screens array gets the placeholder, but a non-empty array with no
            // recognized types yields an empty list, not the placeholder.
            if (screens.length() > 0) {
                data_list = addScreensToPdf(screens);
            } else {
                createCustomPdfJson();
            }

        } catch (Exception e) {
            // Malformed JSON or a missing data or screens key lands here and also produces the
            // single placeholder entry.
            createCustomPdfJson();
        }
    }

    /**
     * Replaces data_list with a one-entry list carrying the fixed no-consent title and
     * description.
     */
    private static void createCustomPdfJson() {
        titleBodyPair = new HashMap<>();
        titleBodyPair.put("title", "No Informed Consent Present.");
        titleBodyPair.put("description", "There is no informed consent present.");
        data_list = new ArrayList<>();
        data_list.add(titleBodyPair);
    }

    /**
     * The set of screen types that both consent parsers accept; addScreensToPdf drops screens of
     * other types, and getConsentScreens handles them separately.
     */
    private static void populateScreenList() {
        screen_names = new ArrayList<>();
        screen_names.add("consent_overview");
        screen_names.add("consent_data_gathering");
        screen_names.add("consent_study_purpose");
        screen_names.add("consent_duration");
        screen_names.add("consent_participants");
        screen_names.add("consent_risks");
        screen_names.add("consent_benefits");
        screen_names.add("consent_privacy");
        screen_names.add("consent_surveys");
        screen_names.add("consent_info");
        screen_names.add("consent_cost_payment");
        screen_names.add("consent_data_use");
        screen_names.add("consent_study_commitment");
        screen_names.add("consent_tasks");
        screen_names.add("consent_withdrawal");
        screen_names.add("consent_questions");
        screen_names.add("consent_custom");
        screen_names.add("consent_data_use");
        screen_names.add("consent_time_commitment");
    }

    /**
     * Returns the shared list itself; callers must have run populateScreenList first or they get
     * null.
     */
    public static ArrayList<String> getScreenList() {
        return screen_names;
    }

    //add complete consent screens to form data
    public static List<HashMap<String, String>> addScreensToPdf(JSONArray screens) {
        List<HashMap<String, String>> list = new ArrayList<>();
        String title = null;
        String short_des = null;
        String long_des = null;
        try {
            for (int i = 0; i < screens.length(); i++) {
                JSONObject consentScreen = screens.getJSONObject(i);
                String consent_type = consentScreen.optString("type");
                if (getScreenList().contains(consent_type)) {
                    titleBodyPair = new HashMap<>();
                    // Reset per screen so a field missing from one screen is not carried over from
                    // the previous one; a missing element leaves a null value in the map.
                    title = short_des = long_des = null;
                    JSONArray screen_eles = consentScreen.getJSONArray("elements");
                    for (int j = 0; j < screen_eles.length(); j++) {
                        JSONObject consent_element = screen_eles.getJSONObject(j);
                        String element_name = consent_element.getString("element");
                        JSONObject propObj = consent_element.getJSONObject("properties");
                        // parse consent screen fields
                        switch (element_name) {
                            case "title":
                                // optString gives an empty string when text_value is absent,
                                // unlike the null left when the whole element is missing.
                                title = propObj.optString("text_value");
                                break;
                            case "short_description":
                                short_des = propObj.optString("text_value");
                                break;
                            case "long_description":
                                long_des = propObj.optString("text_value");
                                break;
                            default:
                        }
                    }
                    // store title in Hashmap
                    titleBodyPair.put("title", title);

                    // store body in hashmap
                    if (long_des == null || long_des.isEmpty() || long_des.equals("<p><br></p>")) {
                        // A long description that is null, empty or only the empty-paragraph
                        // markup falls back to the short description.
                        titleBodyPair.put("description", short_des);
                    } else {
                        titleBodyPair.put("description", long_des);
                    }
                    if (titleBodyPair != null) {
                        list.add(titleBodyPair);
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON error stops the whole loop; the fixed placeholder is written into
            // titleBodyPair, which is created fresh only if it is still null, and then appended to
            // the list.
            if (titleBodyPair == null) {
                titleBodyPair = new HashMap<>();
            }
            titleBodyPair.put("title", "No Informed Consent Present.");
            titleBodyPair.put("description", "There is no informed consent present.");
            list.add(titleBodyPair);
        }
        return list;
    }

    /**
     * Strips HTML down to p, img and iframe tags with their listed attributes, after literal
     * backslash-n pairs in the markup are turned into real newlines. Pretty printing is off on
     * both passes so line breaks are not reflowed. With an empty base URI, img and iframe src
     * values survive only as absolute http or https URLs.
     */
    public static String html2text(String html) {
        Document document = Jsoup.parse(html);
        document.outputSettings(new Document.OutputSettings().prettyPrint(false));
        String new_html = document.html().replaceAll("\\\\n", "\n");
        return Jsoup.clean(new_html, "", Whitelist.none().addTags("img").addAttributes("img", "align", "alt", "height", "src", "title", "width").addProtocols("img", "src", "http", "https").addTags("iframe").addAttributes("iframe", "src", "height", "width").addProtocols("iframe", "src", "http", "https").addTags("p"), new Document.OutputSettings().prettyPrint(false));
    }

    /**
     * Whole days from now until the stored start time plus the given number of days. Division
     * truncates toward zero: a target 2.5 days ahead gives 2, and one 0.9 days in the past gives
     * 0, not -1.
     */
    public static long differenceInDays(Context context, int day) {
        SharedPrefMemory preferences = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        Calendar calendar = Calendar.getInstance();
        long time1 = calendar.getTimeInMillis();
        calendar.setTimeInMillis(preferences.getStartTime());
        calendar.add(Calendar.DATE, day);
        long time2 = calendar.getTimeInMillis();
        long difference = time2 - time1;
        return difference / (3600 * 24 * 1000);
    }

    /**
     * Builds the default zone's offset at this instant, daylight saving included, as a sign
     * followed by HH:MM.
     */
    public static String getCurrentTimezoneOffset() {

        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        // Both parts use absolute values so the sign is added once below. Example: an offset of
        // -19800000 ms gives -19800000/3600000 = -5 and (-19800000/60000)%60 = -30, so "05:30" and
        // then "-05:30".
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }

    /**
     * Copies the entries into a new JSONObject; org.json stores no key for a null value, and a put
     * that fails is logged and skipped without stopping the copy.
     */
    public static JSONObject hashmapToJson(HashMap<String, String> hashMap) {
        JSONObject jsonObject = new JSONObject();

        for (String key : hashMap.keySet()) {
            try {
                jsonObject.put(key, hashMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Same copy for values of any type; JSONObject.put rejects non-finite doubles with
     * JSONException, which is likewise logged and skipped.
     */
    public static JSONObject hashmapToJsonObject(HashMap<String, Object> hashMap) {
        JSONObject jsonObject = new JSONObject();

        for (String key : hashMap.keySet()) {
            try {
                jsonObject.put(key, hashMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Returns the strings "True" or "False"; any study_type resource other than "live", in any
     * letter case, counts as testing.
     */
    public static String isAppInTesting(Context context) {
        if (context.getResources().getString(R.string.study_type).equalsIgnoreCase("live")) {
            return "False";
        } else {
            return "True";
        }
    }

    /**
     * Local time with a numeric zone written without a colon, unlike getCurrentTimezoneOffset; the
     * formatter uses the default locale.
     */
    public static String getCurrentDateTime() {

        Date date = Calendar.getInstance().getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return formatter.format(date);
    }

    public static String getCurrentDate() {

        Date date = Calendar.getInstance().getTime();

        // Month, day and two-digit year, formatted in the default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yy");
        return formatter.format(date);
    }

    /**
     * A network that is still connecting counts as available; a null active network means offline.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Matches by fully qualified class name against each entry getRunningServices returns, logging
     * and stopping at the first match.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Web2rk", serviceClass.getName() + "Service is already Running");
                return true;
            }
        }
        return false;
    }

    /**
     * Builds survey-style consent JSON from the screens array. Each recognized screen becomes a
     * consent_screen question and also adds a title/description option to the review object; other
     * screens are copied unchanged when consentType is "radio" or the screen's display_type is
     * radio or consent_screen. Returns the consent wrapper for "consent", the review object for
     * "review" in any case, and null otherwise.
     */
    public static JSONObject getConsentScreens(JSONArray jsonArray, String consentType) throws JSONException {
        populateScreenList();
        JSONObject jsonReview = new JSONObject();
        JSONObject jsonConsent = new JSONObject();
        jsonConsent.put("title", "Consent");
        jsonConsent.put("show_question_step", false);
        jsonConsent.put("id", 1);

        jsonReview.put("is_required", true);
        jsonReview.put("show_question", true);
        jsonReview.put("consent_button", false);
        jsonReview.put("name", "");
        jsonReview.put("question_survey", 21);
        jsonReview.put("display_type", "consent_review");
        jsonReview.put("consent_type", "");

        JSONArray jsonArrayQuestions = new JSONArray();
        JSONArray jsonArrayOptions = new JSONArray();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonConsentScreen = jsonArray.getJSONObject(i);

            String quesJson;
            String consent_type = jsonConsentScreen.optString("type");
            String display_type = jsonConsentScreen.optString("display_type");
            boolean isConsentType = getScreenList().contains(consent_type);

            if (isConsentType) {
                JSONObject jconsentTypeQuestions = new JSONObject();
                JSONObject jcobsentTypeOptions = new JSONObject();

                JSONArray content_screen_ele = jsonConsentScreen.getJSONArray("elements");
                // The fixed defaults are written on every element pass, so a screen with no
                // elements adds an empty question and an empty option.
                for (int j = 0; j < content_screen_ele.length(); j++) {
                    jconsentTypeQuestions.put("is_required", true);
                    jconsentTypeQuestions.put("show_question", true);
                    jconsentTypeQuestions.put("consent_button", false);
                    jconsentTypeQuestions.put("consent_button_text", "");
                    jconsentTypeQuestions.put("action", "next");
                    jconsentTypeQuestions.put("name", "");
                    jconsentTypeQuestions.put("question_survey", "");
                    jconsentTypeQuestions.put("consent_type", consent_type);
                    jconsentTypeQuestions.put("display_type", "consent_screen");
                    JSONObject consent_element = content_screen_ele.getJSONObject(j);
                    String element_name = consent_element.getString("element");
                    JSONObject propObj = consent_element.getJSONObject("properties");

                    switch (element_name) {
                        case "title":
                            // get, unlike optString, throws JSONException when text_value is
                            // missing; it propagates to the caller and aborts the whole build.
                            jconsentTypeQuestions.put("title", propObj.get("text_value"));
                            jcobsentTypeOptions.put("title", propObj.get("text_value"));
                            quesJson = String.valueOf(propObj);
                            break;
                        case "short_description":
                            jconsentTypeQuestions.put("short_description", propObj.get("text_value"));
                            quesJson = String.valueOf(propObj);
                            break;
                        case "long_description":
                            String longDescription = String.valueOf(propObj.get("text_value"));
                            // learn_more records whether any long text exists, and the review
                            // option takes the same text even when it is empty.
                            if (!longDescription.isEmpty()) {
                                jconsentTypeQuestions.put("learn_more", true);
                            } else {
                                jconsentTypeQuestions.put("learn_more", false);
                            }
                            jconsentTypeQuestions.put("long_description", longDescription);
                            jcobsentTypeOptions.put("description", longDescription);
                            break;
                        case "description":
                            quesJson = String.valueOf(propObj);
                            break;
                        default:
                    }
                }

                jsonArrayQuestions.put(jconsentTypeQuestions);
                jsonArrayOptions.put(jcobsentTypeOptions);

            } else if (consentType.equals("radio") || display_type.equals("radio") || display_type.equals("consent_screen")) {
                // The original screen object is added as-is, without the consent defaults; these
                // equals checks are case-sensitive, unlike the return selection below.
                jsonArrayQuestions.put((jsonArray.getJSONObject(i)));
            }
        }
        jsonReview.put("options", jsonArrayOptions);
        jsonConsent.put("questions", jsonArrayQuestions);

        // Both objects are always built; consentType only selects which one is returned.
        if (consentType.equalsIgnoreCase("consent")) {
            return jsonConsent;
        } else if (consentType.equalsIgnoreCase("review")) {
            return jsonReview;
        }
        return null;
    }

    /**
     * Starts PDF generation for non-anonymous users and stores the planned PDF path. The file name
     * joins "/", the user uuid, the getCurrentDateTime stamp and a fixed suffix, inside the cache
     * directory.
     */
    public static void startPfdCreationService(Context context, String consent_form) {
        SharedPrefMemory sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        String fileName = "/" + sharedPrefMemory.getUuid() + getCurrentDateTime() + "_informed_consent.pdf";
        String filePath = context.getCacheDir() + fileName;
        File file = new File(filePath);

        // Create HashMap to add data that need to display on pdf
        HashMap<String, String> viewData = new HashMap<>();
        viewData.put("file_path", filePath);
        viewData.put("first_name", sharedPrefMemory.getFirstName());
        viewData.put("last_name", sharedPrefMemory.getLastName());
        viewData.put("date", sharedPrefMemory.getStartDate());
        viewData.put("app_name", context.getResources().getString(R.string.web2rk_name));
        viewData.put("investigator_name", context.getResources().getString(R.string.investigator_name));

        Log.d("ResearchDroid", "User Details for pdf: " + viewData);
        // Anonymous users get neither a PDF nor a saved path.
        if (!sharedPrefMemory.getIsAnonymousUser()) {
            try {
                startPdfService(consent_form, context, viewData);
                // Saved only after startPdfService returns without throwing; an exception is just
                // logged.
                sharedPrefMemory.setPdfFilePath(filePath);
                sharedPrefMemory.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reparses a date string in the given pattern and reformats it with the app's
     * datetimeminuteformat resource; both formatters use the default locale and time zone.
     */
    public static String dateconvertor(Context context, String dateString, String dateTimeFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimeFormat);
        DateFormat formatter1 = new SimpleDateFormat(context.getResources().getString(R.string.datetimeminuteformat));
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatter1.format(date);
    }

    /**
     * Returns null when the string does not match dateTimeFormat; the parse error is only logged.
     */
    public static Date convertStringtoDate(String dateString, String dateTimeFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimeFormat);

        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Top-to-bottom gradient whose top color is startColorCons and whose bottom color is clr2.
     */
    public static GradientDrawable createGradientColor(int clr1, int clr2) {
        int[] mColors = {(startColorCons), (clr2)};
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColors);
    }


    public static GradientDrawable createbuttongradient(Context context) {
        // Alpha 153 of 255 gives the theme color at 60% opacity for the bottom of the gradient.
        int new_color = ColorUtils.setAlphaComponent(startColorCons, 153);
        GradientDrawable gradientDrawable = createGradientColor(startColorCons, new_color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x and y radii for the four corners, so every corner is rounded by
        // 40 pixels.
        gradientDrawable.setCornerRadii(new float[]{40, 40, 40, 40, 40, 40, 40, 40});
        return gradientDrawable;
    }

    public static GradientDrawable createbuttonbackground(Context context) {
        // Alpha 10 of 255 gives a faint fill, while the 3-pixel stroke keeps the full theme color.
        int new_color = ColorUtils.setAlphaComponent(startColorCons, 10);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(3, (startColorCons));
        gradientDrawable.setColor(new_color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{40, 40, 40, 40, 40, 40, 40, 40});
        return gradientDrawable;
    }

    public static GradientDrawable setcolortomainlayout(Context context) {
        // Alpha 25 of 255, about 10% opacity, tints the layout background with the theme color.
        int new_color = ColorUtils.setAlphaComponent(startColorCons, 25);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(new_color);
        return gradientDrawable;
    }

    /**
     * True only when the study_id resource equals a fixed id, the base URL starts with a fixed
     * prefix, and the current time falls strictly between two fixed calendar days parsed as
     * midnight in the default time zone. A non-numeric study_id throws from parseInt, which sits
     * outside the try block.
     */
    public static boolean CheckhApp(Context context){
        if(Integer.parseInt(context.getResources().getString(R.string.study_id)) == 42 && context.getResources().getString(
                R.string.APPBAKERY_BASE_URL).startsWith("https://appbakery.example/")) {

            try {
                String date1 = "2020-12-19";
                String date2 = "2021-01-31";
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date date1_format = myFormat.parse(date1);
                Date date2_format = myFormat.parse(date2);

                Calendar cal = Calendar.getInstance();
                Date d = cal.getTime();

                return d.after(date1_format) && d.before(date2_format);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Placeholder consent wrapper with one consent_screen question that uses the same keys
     * getConsentScreens writes for a recognized screen, with learn_more false because the long
     * description is empty.
     */
    public static JSONObject CreateCutomConsent(){
        JSONObject mNewConsentScreen = null;
        JSONArray jsonArrayQuestions = new JSONArray();
        JSONObject cobsentTypeQuestions = new JSONObject();
        try {
            mNewConsentScreen = new JSONObject();
            mNewConsentScreen.put("title", "Consent");
            mNewConsentScreen.put("show_question_step", false);
            mNewConsentScreen.put("id", 1);

            cobsentTypeQuestions.put("is_required", true);
            cobsentTypeQuestions.put("show_question", true);
            cobsentTypeQuestions.put("consent_button", false);
            cobsentTypeQuestions.put("consent_button_text", "");
            cobsentTypeQuestions.put("action", "next");
            cobsentTypeQuestions.put("name", "");
            cobsentTypeQuestions.put("question_survey", "");
            cobsentTypeQuestions.put("consent_type", "consent_custom");
            cobsentTypeQuestions.put("display_type", "consent_screen");
            cobsentTypeQuestions.put("title", "No Informed Consent Present.");
            cobsentTypeQuestions.put("short_description", "There is no informed consent present.");
            cobsentTypeQuestions.put("long_description", "");
            cobsentTypeQuestions.put("learn_more", false);

            jsonArrayQuestions.put(cobsentTypeQuestions);
            mNewConsentScreen.put("questions", jsonArrayQuestions);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        return mNewConsentScreen;
    }

    /**
     * Placeholder review object with the same keys as the review output of getConsentScreens,
     * holding one option with the no-consent title and description.
     */
    public static JSONObject CreateCustomConsentReview(){
                JSONObject cobsentTypeQuestions = new JSONObject();
                JSONArray jsonArrayOptions = new JSONArray();

        try {
            cobsentTypeQuestions.put("is_required", true);
            cobsentTypeQuestions.put("show_question", true);
            cobsentTypeQuestions.put("consent_button", false);
            cobsentTypeQuestions.put("name", "");
            cobsentTypeQuestions.put("question_survey", 21);
            cobsentTypeQuestions.put("display_type", "consent_review");
            cobsentTypeQuestions.put("consent_type", "");
            JSONObject jcobsentTypeOptions = new JSONObject();
            jcobsentTypeOptions.put("title", "No Informed Consent Present.");
            jcobsentTypeOptions.put("description", "There is no informed consent present.");

            jsonArrayOptions.put(jcobsentTypeOptions);
            cobsentTypeQuestions.put("options", jsonArrayOptions);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return cobsentTypeQuestions;

    }

}
