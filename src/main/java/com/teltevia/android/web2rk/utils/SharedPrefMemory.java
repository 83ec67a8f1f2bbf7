/*
 * Gives each stored setting a typed getter and setter over one preferences file, one key per pair.
 * Getters read directly from the SharedPreferences and return a fixed default for a key never
 * written: "" for strings, 0 for numbers, an empty set for string sets, and false for booleans
 * except HasConnectScreen. Setters only stage a change on the editor; nothing is stored, and
 * getters keep returning the old value, until commit() runs. Parser.queueMedia is one user: it
 * reads MultiMediaData, appends to it and writes it back through an editing instance.
 */
package com.teltevia.android.web2rk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * The app's preferences: one SharedPreferences file (ConstantFields.SHARED_MEMORY_NAME). An instance
 * made with edit true holds an editor; its setters take effect on commit().
 */
public class SharedPrefMemory {
    /**
     * The read side is fetched by file name, so all instances in one process see the same stored
     * values.
     */
    private final SharedPreferences prefs;
    /**
     * Null unless the constructor got edit true; every setter and commit() use it, so they need an
     * instance made that way.
     */
    private SharedPreferences.Editor editor;

    /**
     * mode goes straight to getSharedPreferences; with edit true, one editor is made for the life
     * of the instance, so several setters can be batched into one commit.
     */
    public SharedPrefMemory(Context context, int mode, boolean edit) {
        prefs = context.getSharedPreferences(ConstantFields.SHARED_MEMORY_NAME, mode);
        if (edit) {
            editor = prefs.edit();
        }
    }

    public void commit() {
        // Stores all staged changes together, synchronously on the calling thread; the editor
        // stays usable for more setters and another commit.
        editor.commit();
    }

    public String loadFragment() {
        // Reads the key "Fragment", or "" if it was never set; setFragment writes the same key.
        return prefs.getString("Fragment", "");
    }

    public void setFragment(String value) {
        editor.putString("Fragment", value);
    }

    public String getActiveTaskData() {
        // String keys like this one read as "" when unset, so a caller cannot tell an unset key
        // from a stored empty string.
        return prefs.getString("ActiveTaskData", "");
    }

    public void setActiveTaskData(String value) {
        editor.putString("ActiveTaskData", value);
    }

    public String getActiveTaskPublishDate() {
        // Stored as text with no date format applied here, so callers must read it back in
        // whatever format they wrote.
        return prefs.getString("ActiveTaskPublishDate", "");
    }

    public void setActiveTaskPublishDate(String value) {
        editor.putString("ActiveTaskPublishDate", value);
    }

    public String getAppType() {
        return prefs.getString("AppType", "");
    }

    public void setAppType(String value) {
        // Overwrites the previous value only at commit(); until then getAppType still returns the
        // old one.
        editor.putString("AppType", value);
    }

    public HashSet<String> getArmIds() {
        // Copies the stored set into a new HashSet, so the caller may change it without touching
        // the set SharedPreferences holds; the set is empty when unset.
        return new HashSet<>(prefs.getStringSet("ArmIds", new HashSet<String>()));
    }

    public void setArmIds(HashSet<String> value) {
        // The set is staged as given and stored on commit(), replacing the previous set rather
        // than merging with it.
        editor.putStringSet("ArmIds", value);
    }

    public String getConnectedUrls() {
        return prefs.getString("ConnectedUrls", "");
    }

    public void setConnectedUrls(String value) {
        editor.putString("ConnectedUrls", value);
    }

    public String getConsentData() {
        return prefs.getString("ConsentData", "");
    }

    public void setConsentData(String value) {
        editor.putString("ConsentData", value);
    }

    public String getConsentGenratedDate() {
        return prefs.getString("ConsentGenratedDate", "");
    }

    public void setConsentGenratedDate(String value) {
        editor.putString("ConsentGenratedDate", value);
    }

    public String getDataDownloadedDate() {
        return prefs.getString("DataDownloadedDate", "");
    }

    public void setDataDownloadedDate(String value) {
        editor.putString("DataDownloadedDate", value);
    }

    public String getDataFilePath() {
        return prefs.getString("DataFilePath", "");
    }

    public void seDataFilePath(String value) {
        // Writes DataFilePath, the key that getDataFilePath reads.
        editor.putString("DataFilePath", value);
    }

    public boolean getDatabaseCreated() {
        // false until set; like every key here, it must only be written with one type, because
        // SharedPreferences throws ClassCastException when a key holds another type.
        return prefs.getBoolean("DatabaseCreated", false);
    }

    public void setDatabaseCreated(boolean value) {
        editor.putBoolean("DatabaseCreated", value);
    }

    public String getDesiredAccuracy() {
        return prefs.getString("DesiredAccuracy", "");
    }

    public void setDesiredAccuracy(String value) {
        editor.putString("DesiredAccuracy", value);
    }

    public String getDistanceFilter() {
        // DesiredAccuracy above and DistanceFilter are strings, so a caller that needs a number
        // must parse them.
        return prefs.getString("DistanceFilter", "");
    }

    public void setDistanceFilter(String value) {
        editor.putString("DistanceFilter", value);
    }

    public String getFirstName() {
        return prefs.getString("FirstName", "");
    }

    public void setFirstName(String value) {
        editor.putString("FirstName", value);
    }

    public String getGHUserAccessToken() {
        // GHUserAccessToken is held as a plain string and reads back as "" when absent.
        return prefs.getString("GHUserAccessToken", "");
    }

    public void setGHUserAccessToken(String value) {
        editor.putString("GHUserAccessToken", value);
    }

    public boolean getGPSConnected() {
        return prefs.getBoolean("GPSConnected", false);
    }

    public void setGPSConnected(boolean value) {
        editor.putBoolean("GPSConnected", value);
    }

    public boolean getGoogleFitConnected() {
        return prefs.getBoolean("GoogleFitConnected", false);
    }

    public void setGoogleFitConnected(boolean value) {
        editor.putBoolean("GoogleFitConnected", value);
    }

    public boolean getHasArmCalled() {
        return prefs.getBoolean("HasArmCalled", false);
    }

    public void setHasArmCalled(boolean value) {
        editor.putBoolean("HasArmCalled", value);
    }

    public boolean getHasConnectScreen() {
        // The one flag whose default is true: an install that never wrote it reads true.
        return prefs.getBoolean("HasConnectScreen", true);
    }

    public void setHasConnectScreen(boolean value) {
        editor.putBoolean("HasConnectScreen", value);
    }

    public boolean getHasConsent() {
        return prefs.getBoolean("HasConsent", false);
    }

    public void setHasConsent(boolean value) {
        editor.putBoolean("HasConsent", value);
    }

    public boolean getHasDory() {
        return prefs.getBoolean("HasDory", false);
    }

    public void setHasDory(boolean value) {
        editor.putBoolean("HasDory", value);
    }

    public boolean getHasPasscode() {
        return prefs.getBoolean("HasPasscode", false);
    }

    public void setHasPasscode(boolean value) {
        editor.putBoolean("HasPasscode", value);
    }

    public boolean getHasPrescreen() {
        return prefs.getBoolean("HasPrescreen", false);
    }

    public void setHasPrescreen(boolean value) {
        editor.putBoolean("HasPrescreen", value);
    }

    public int getInAppreviewCount() {
        // An int counter that starts at 0; setInAppreviewCount overwrites it, so an increment must
        // read, add and set.
        return prefs.getInt("InAppreviewCount", 0);
    }

    public void setInAppreviewCount(int value) {
        editor.putInt("InAppreviewCount", value);
    }

    public String getInvestigatorPhone() {
        // Kept as text, so leading zeros or a plus sign survive.
        return prefs.getString("InvestigatorPhone", "");
    }

    public void setInvestigatorPhone(String value) {
        editor.putString("InvestigatorPhone", value);
    }

    public boolean getIsAlarmSet() {
        return prefs.getBoolean("IsAlarmSet", false);
    }

    public void setIsAlarmSet(boolean value) {
        editor.putBoolean("IsAlarmSet", value);
    }

    public boolean getIsAlreadyRegistered() {
        return prefs.getBoolean("IsAlreadyRegistered", false);
    }

    public void setIsAlreadyRegistered(boolean value) {
        editor.putBoolean("IsAlreadyRegistered", value);
    }

    public boolean getIsAnonymousUser() {
        return prefs.getBoolean("IsAnonymousUser", false);
    }

    public void setIsAnonymousUser(boolean value) {
        editor.putBoolean("IsAnonymousUser", value);
    }

    public boolean getIsConnectCalled() {
        return prefs.getBoolean("IsConnectCalled", false);
    }

    public void setIsConnectCalled(boolean value) {
        editor.putBoolean("IsConnectCalled", value);
    }

    public boolean getIsConnectOverlayClosed() {
        return prefs.getBoolean("IsConnectOverlayClosed", false);
    }

    public void setIsConnectOverlayClosed(boolean value) {
        editor.putBoolean("IsConnectOverlayClosed", value);
    }

    public boolean getIsConnectedDevices() {
        return prefs.getBoolean("IsConnectedDevices", false);
    }

    public void setIsConnectedDevices(boolean value) {
        editor.putBoolean("IsConnectedDevices", value);
    }

    public boolean getIsDashboardLaunched() {
        return prefs.getBoolean("IsDashboardLaunched", false);
    }

    public void setIsDashboardLaunched(boolean value) {
        editor.putBoolean("IsDashboardLaunched", value);
    }

    public boolean getIsDevicesCalculated() {
        return prefs.getBoolean("IsDevicesCalculated", false);
    }

    public void setIsDevicesCalculated(boolean value) {
        editor.putBoolean("IsDevicesCalculated", value);
    }

    public boolean getIsDoryOverlayClosed() {
        return prefs.getBoolean("IsDoryOverlayClosed", false);
    }

    public void setIsDoryOverlayClosed(boolean value) {
        editor.putBoolean("IsDoryOverlayClosed", value);
    }

    public boolean getIsGpsAlarmSet() {
        return prefs.getBoolean("IsGpsAlarmSet", false);
    }

    public void setIsGpsAlarmSet(boolean value) {
        editor.putBoolean("IsGpsAlarmSet", value);
    }

    public boolean getIsInsightOverlayClosed() {
        return prefs.getBoolean("IsInsightOverlayClosed", false);
    }

    public void setIsInsightOverlayClosed(boolean value) {
        editor.putBoolean("IsInsightOverlayClosed", value);
    }

    public boolean getIsInsightsPresent() {
        return prefs.getBoolean("IsInsightsPresent", false);
    }

    public void setIsInsightsPresent(boolean value) {
        editor.putBoolean("IsInsightsPresent", value);
    }

    public boolean getIsMessageOverlayClosed() {
        return prefs.getBoolean("IsMessageOverlayClosed", false);
    }

    public void setIsMessageOverlayClosed(boolean value) {
        editor.putBoolean("IsMessageOverlayClosed", value);
    }

    public boolean getIsPdfCreated() {
        // IsPdfCreated and IsPdfUploaded are separate keys, so one can be true while the other is
        // false.
        return prefs.getBoolean("IsPdfCreated", false);
    }

    public void setIsPdfCreated(boolean value) {
        editor.putBoolean("IsPdfCreated", value);
    }

    public boolean getIsPdfUploaded() {
        return prefs.getBoolean("IsPdfUploaded", false);
    }

    public void setIsPdfUploaded(boolean value) {
        editor.putBoolean("IsPdfUploaded", value);
    }

    public boolean getIsSHealthConnected() {
        return prefs.getBoolean("IsSHealthConnected", false);
    }

    public void setIsSHealthConnected(boolean value) {
        editor.putBoolean("IsSHealthConnected", value);
    }

    public boolean getIsSurveyOrTasks() {
        return prefs.getBoolean("IsSurveyOrTasks", false);
    }

    public void setIsSurveyOrTasks(boolean value) {
        editor.putBoolean("IsSurveyOrTasks", value);
    }

    public boolean getIsTrackOverlayClosed() {
        return prefs.getBoolean("IsTrackOverlayClosed", false);
    }

    public void setIsTrackOverlayClosed(boolean value) {
        editor.putBoolean("IsTrackOverlayClosed", value);
    }

    public boolean getIsVisitOverlayClosed() {
        return prefs.getBoolean("IsVisitOverlayClosed", false);
    }

    public void setIsVisitOverlayClosed(boolean value) {
        editor.putBoolean("IsVisitOverlayClosed", value);
    }

    public String getLastName() {
        return prefs.getString("LastName", "");
    }

    public void setLastName(String value) {
        editor.putString("LastName", value);
    }

    public boolean getLocationUpdate() {
        return prefs.getBoolean("LocationUpdate", false);
    }

    public void setLocationUpdate(boolean value) {
        editor.putBoolean("LocationUpdate", value);
    }

    public String getMedicationList() {
        // Text only; whatever structure it carries is parsed by the caller.
        return prefs.getString("MedicationList", "");
    }

    public void setMedicationList(String value) {
        editor.putString("MedicationList", value);
    }

    public String getMetricsMap() {
        return prefs.getString("MetricsMap", "");
    }

    public void setMetricsMap(String value) {
        editor.putString("MetricsMap", value);
    }

    public String getMultiMediaData() {
        // Holds the Gson JSON list of MultiMediaModel that Parser.queueMedia appends to; it reads
        // "" until the first media answer is queued.
        return prefs.getString("MultiMediaData", "");
    }

    public void setMultiMediaData(String value) {
        // Replaces the whole queue text, so a writer must pass the complete list, not just the new
        // items.
        editor.putString("MultiMediaData", value);
    }

    public HashSet<String> getObservationMetrics() {
        // Copied like getArmIds; an unset key gives an empty set.
        return new HashSet<>(prefs.getStringSet("ObservationMetrics", new HashSet<String>()));
    }

    public void setObservationMetrics(HashSet<String> value) {
        editor.putStringSet("ObservationMetrics", value);
    }

    public String getParticipantToken() {
        return prefs.getString("ParticipantToken", "");
    }

    public void setParticipantToken(String value) {
        // Staged like the other setters; a second call before commit() replaces the first value.
        editor.putString("ParticipantToken", value);
    }

    public String getPaticipantId() {
        return prefs.getString("PaticipantId", "");
    }

    public void setPaticipantId(String value) {
        editor.putString("PaticipantId", value);
    }

    public String getPdfFilePath() {
        return prefs.getString("PdfFilePath", "");
    }

    public void setPdfFilePath(String value) {
        editor.putString("PdfFilePath", value);
    }

    public String getRefreshInterval() {
        // Also a string, so any numeric use needs parsing by the caller.
        return prefs.getString("RefreshInterval", "");
    }

    public void setRefreshInterval(String value) {
        editor.putString("RefreshInterval", value);
    }

    public String getStartDate() {
        return prefs.getString("StartDate", "");
    }

    public void setStartDate(String value) {
        // StartDate is a string, unlike StartTime below, which is a long.
        editor.putString("StartDate", value);
    }

    public long getStartTime() {
        // Read as a long with 0L as the default; the key must stay a long, or this read throws.
        return prefs.getLong("StartTime", 0L);
    }

    public void setStartTime(long value) {
        editor.putLong("StartTime", value);
    }

    public String getStepListData() {
        return prefs.getString("StepListData", "");
    }

    public void setStepListData(String value) {
        editor.putString("StepListData", value);
    }

    public int getSteps() {
        // Steps is an int, 0 before the first write.
        return prefs.getInt("Steps", 0);
    }

    public void setSteps(int value) {
        editor.putInt("Steps", value);
    }

    public HashSet<String> getStudyMetrics() {
        // Uses the same copy-on-read as the other string sets.
        return new HashSet<>(prefs.getStringSet("StudyMetrics", new HashSet<String>()));
    }

    public void setStudyMetrics(HashSet<String> value) {
        editor.putStringSet("StudyMetrics", value);
    }

    public String getSurveyCacheData() {
        // SurveyCacheData and SurveyData are distinct keys; writing one leaves the other
        // unchanged.
        return prefs.getString("SurveyCacheData", "");
    }

    public void setSurveyCacheData(String value) {
        editor.putString("SurveyCacheData", value);
    }

    public String getSurveyData() {
        return prefs.getString("SurveyData", "");
    }

    public void setSurveyData(String value) {
        editor.putString("SurveyData", value);
    }

    public String getSurveyPublishDate() {
        return prefs.getString("SurveyPublishDate", "");
    }

    public void setSurveyPublishDate(String value) {
        editor.putString("SurveyPublishDate", value);
    }

    public String getUuid() {
        // Uuid is whatever string was last committed; nothing here generates one, so it reads ""
        // until set.
        return prefs.getString("Uuid", "");
    }

    public void setUuid(String value) {
        editor.putString("Uuid", value);
    }

    public String getVisitObject() {
        return prefs.getString("VisitObject", "");
    }

    public void setVisitObject(String value) {
        editor.putString("VisitObject", value);
    }

    public int getlastcountSteps() {
        // lastcountSteps and lastrebootSteps are separate int keys, each 0 until written.
        return prefs.getInt("lastcountSteps", 0);
    }

    public void setlastcountSteps(int value) {
        editor.putInt("lastcountSteps", value);
    }

    public int getlastrebootSteps() {
        return prefs.getInt("lastrebootSteps", 0);
    }

    public void setlastrebootSteps(int value) {
        // Like every setter, this only stages the value; it takes effect on commit().
        editor.putInt("lastrebootSteps", value);
    }
}
