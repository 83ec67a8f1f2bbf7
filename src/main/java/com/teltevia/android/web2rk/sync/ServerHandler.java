package com.teltevia.android.web2rk.sync;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.NetworkCall.UploadUtils;
import com.teltevia.android.web2rk.dashboard.Medication.MedicationModel;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.Parser;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * <p>
 * This class is used for sending survey and medication data to server by Volley call and
 * uploading cached media files to server.
 */
public class ServerHandler implements NetworkInterface {

    private SharedPrefMemory sharedPrefMemory;
    private Context context;
    /**
     * Single shared instance. The first context passed in is kept for the life of the process.
     */
    private static ServerHandler serverHandler;
    /**
     * Maps survey id (as a string) to observations not yet accepted by the server. It is written
     * to shared preferences when a survey is added and in the response and error callbacks, so
     * reloading it keeps every survey not yet accepted.
     */
    private HashMap<String, JSONArray> surveyCacheData;
    /**
     * Survey ids whose post awaits its reply. callApi does not send them again meanwhile, although
     * they are in the cache.
     */
    private final Set<String> pendingIds = Collections.synchronizedSet(new HashSet<String>());
    String saveList;
    private Gson mGson;

    private List<MultiMediaModel> mediaList = new ArrayList<>();
    /**
     * Holds the items uploaded in the current pass so they can be removed from mediaList
     * afterwards.
     */
    private List<MultiMediaModel> sendmediaList = new ArrayList<>();



    /**
     * Entries include the leading dot and match exactly, case included.
     */
    private List<String> videoFormats = new ArrayList<String>() {{
        add(".mp4");
        add(".mpeg");
        add(".flv");
        add(".wmv");
        add(".avi");
    }};


    private List<String> imageFormats = new ArrayList<String>() {{
        add(".png");
        add(".jpeg");
        add(".jpg");
        add(".tiff");
        add(".bmp");
    }};


    /**
     * Creates an instance of ServerHandler class.
     *
     * @param context application context
     */
    private ServerHandler(Context context) {
        this.context = context;
        sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        // org.json arrays are kept as their JSON text, so the cache reads back as JSONObjects.
        mGson = new GsonBuilder().registerTypeAdapter(JSONArray.class, new TypeAdapter<JSONArray>() {
            @Override
            public void write(JsonWriter out, JSONArray value) throws IOException {
                out.jsonValue(value.toString());
            }

            @Override
            public JSONArray read(JsonReader in) throws IOException {
                try {
                    return new JSONArray(JsonParser.parseReader(in).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        }).create();
    }

    /**
     * This method is used to get instance of ServerHandler.
     *
     * @param context application context
     * @return instance of ServerHandler
     */
    public static ServerHandler getServerHandler(Context context) {
        if (serverHandler == null) {
            serverHandler = new ServerHandler(context);
        }
        return serverHandler;
    }


    /**
     * This method is used to call the Volley api.
     *
     * @param jsonObject
     * @param surveyType
     */
    public void sendDataToServer(JSONObject jsonObject, String surveyType, int surveyId) {
        JSONArray jsonArray = Parser.getObservations(context, jsonObject, surveyType, surveyId);
        cacheAndSend(surveyId, jsonArray);
        sendMediaFile();

    }

    /**
     * This method is used to call the Volley api.
     *
     * @param medications
     * @param surveyType
     */

    public void sendDataToServer(ArrayList<MedicationModel> medications, String surveyType, int surveyId) {
        JSONArray jsonArray = Parser.getObservations(medications, surveyType);
        cacheAndSend(surveyId, jsonArray);

    }

    /**
     * This method is used to store JSONArray data each survey_id wise to survey cache memory and
     * call api to send to response.
     *
     * @param formsId   survey_id
     * @param jsonArray observation json array model
     */
    private void cacheAndSend(int formsId, JSONArray jsonArray) {
        String data = sharedPrefMemory.getSurveyCacheData();
        if (StringUtil.isBlank(data)) {
            surveyCacheData = new HashMap<>();
        } else {
            try {
                Type type = new TypeToken<HashMap<String, JSONArray>>() {
                }.getType();
                surveyCacheData = mGson.fromJson(data, type);
            } catch (Exception e) {
                Log.i("Web2rk", "Error in converting Data");
                surveyCacheData = new HashMap<>();
            }
        }
        JSONArray jArray = surveyCacheData.get(String.valueOf(formsId));
        if (jArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                jArray.put(jsonArray.optJSONObject(i));
            }
            jsonArray = jArray;
        }
        surveyCacheData.put(String.valueOf(formsId), jsonArray);
        sharedPrefMemory.setSurveyCacheData(mGson.toJson(surveyCacheData, HashMap.class));
        sharedPrefMemory.commit();
        // A survey added again while its post awaits the reply is sent again with the new answers.
        pendingIds.remove(String.valueOf(formsId));
        callApi(false);
    }

    /**
     * This method is used to get media model from shared preference if any media present then add those to
     * media list and call upload file method.
     */
    public void sendMediaFile() {
        // Replaces the in-memory list with the stored one each time. Nothing is uploaded when the
        // stored data is blank.
        synchronized (mediaList) {
            String mediaData = sharedPrefMemory.getMultiMediaData();
            if (!StringUtil.isBlank(mediaData)) {
                Type type = new TypeToken<List<MultiMediaModel>>() {
                }.getType();
                mediaList = mGson.fromJson(mediaData, type);
                uploadMediaFile();
            }
        }
    }


    /**
     * <p>
     * This method is used to upload media file to server.
     */
    private void uploadMediaFile() {
        // The task works on the list it was started with: sendMediaFile may replace the field
        // while it runs. AsyncTask.execute runs one task at a time, so sendmediaList is not shared.
        final List<MultiMediaModel> mediaList = this.mediaList;
        AsyncTask.execute(new Runnable(){
            @Override
            public void run() {
                sendmediaList.clear();
                for (int i = 0; i < mediaList.size(); i++) {
                    String url = new URLS(context).getAppBakeryBaseUrl() + URLS.SURVEY_URL(mediaList.get(i).getSurveyId());// SubmitSurvey url
                    String filePath = mediaList.get(i).getFilePath();
                    Log.i("Web2rk", "File path to be uploaded: " + filePath);
                    String questionId = mediaList.get(i).getQuestionId();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
                    Log.i("Web2rk", "file extension " + extension);
                    try {
                        extension = filePath.substring(filePath.lastIndexOf("."));
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        continue;
                    }
                    String uploadedfileName = "file_" + questionId + "_" + new Date().getTime() + extension;
                    if (videoFormats.contains(extension)) {
                        try {
                            filePath = SiliCompressor.with(context).compressVideo(filePath, Environment.getExternalStorageDirectory() + "/DCIM/");
                        } catch (URISyntaxException e) {
                            filePath = null;
                            e.printStackTrace();
                        }
                    } else if (imageFormats.contains(extension)) {
                        filePath = SiliCompressor.with(context).compress(String.valueOf(Uri.fromFile(new File(filePath))),
                                new File(Environment.getExternalStorageDirectory() + "/DCIM/", ""));
                    }
                    int statusCodes = UploadUtils.uploadFile(url, filePath, questionId, uploadedfileName, new Security(context).getParticipantHeader());
                    Log.i("Web2rk", "File Name:" + uploadedfileName + "\nStatus Code got for file upload: " + statusCodes);
                    if (statusCodes == 200 || statusCodes == 201) {
                        sendmediaList.add(mediaList.get(i));
                        Log.i("Web2rk", "File got uploaded successfully");
                    }
                }
                // sendmediaList holds the same objects taken from mediaList, so removeAll finds
                // them even without a custom equals.
                mediaList.removeAll(sendmediaList);
                sharedPrefMemory.setMultiMediaData(mGson.toJson(mediaList));
                sharedPrefMemory.commit();
            }
        });


    }


    /**
     * This method is used to retrieve all the survey data from the memory and send to server through volley.
     *
     * @param isVolley
     */
    public void callApi(boolean isVolley) {
        if (isVolley) {
            String data = sharedPrefMemory.getSurveyCacheData();
            Type type = new TypeToken<HashMap<String, JSONArray>>() {
            }.getType();
            surveyCacheData = mGson.fromJson(data, type);
        }
        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("participant_id", sharedPrefMemory.getPaticipantId());
            jsonObject.put("entry_date", AppUtils.getCurrentDateTime());
            Iterator<String> it = surveyCacheData.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (!pendingIds.add(key)) {
                    continue;
                }
                JSONArray jsonArray = surveyCacheData.get(key);
                jsonObject.put("observations", jsonArray);
                String url = new URLS(context).getAppBakeryBaseUrl() + URLS.SURVEY_URL(Integer.parseInt(key));// SubmitSurvey url
                HashMap<String, String> httpheaders = new Security(context).getParticipantHeader();
                Log.d("Web2rk", "Data to be sent : " + jsonObject);
                new APIRequests(context, this).callServer(url, Request.Method.POST, String.valueOf(jsonObject), httpheaders, Integer.parseInt(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is getting response after call server, if success then remove  volley response data from list
     * and save again in shared preference memory
     *
     * @param response received  from server
     * @param id unique number for each volley request.
     */
    @Override
    public void getNetworkResponse(String response, int id) {
        Log.i("Web2rk", "Sync Adapter response: " +response);
        pendingIds.remove(String.valueOf(id));
        try {
            boolean success = new JSONObject(response).optBoolean("success");
            Log.i("networkResult", "success for is   " + id);

            if (success) {
                surveyCacheData.remove(String.valueOf(id));
            }
            saveList = mGson.toJson(surveyCacheData, HashMap.class);
            sharedPrefMemory.setSurveyCacheData(saveList);
            sharedPrefMemory.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called when volley is receiving error.
     *
     * @param error
     */
    @Override
    public void getNetworkError(final VolleyError error, int id) {
        pendingIds.remove(String.valueOf(id));
        NetworkResponse networkResponse = error.networkResponse;
        Log.i("networkResult", "call fails for is   ");
        if (networkResponse != null && networkResponse.data != null) {
            Log.i("Web2rk", "data" + new String(networkResponse.data) + networkResponse.statusCode);

        }
        saveList = mGson.toJson(surveyCacheData, HashMap.class);
        sharedPrefMemory.setSurveyCacheData(saveList);
        sharedPrefMemory.commit();

    }
}
