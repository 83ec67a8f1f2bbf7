/*
 * Runs as a WorkManager job that turns the device's running step total into step records and posts
 * them to the server. Each run reads the total from StepCounterService or shared preferences and
 * subtracts the stored baseline to get the steps since the last run. It appends that count to a
 * queue, which init restores from shared preferences as Gson JSON. It then posts the whole queue
 * through APIRequests. A reply whose status is not error empties the stored queue, while a failed
 * post leaves it for a later run. checkresetDate zeroes the counters once a run's start and end
 * fall on different days.
 */
package com.teltevia.android.web2rk.dashboard.Connect

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.android.volley.Request
import com.android.volley.VolleyError
import com.teltevia.android.web2rk.GoogleFitModule.TimeStamps
import com.teltevia.android.web2rk.NetworkCall.APIRequests
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface
import com.teltevia.android.web2rk.NetworkCall.Security
import com.teltevia.android.web2rk.NetworkCall.URLS
import com.teltevia.android.web2rk.utils.SharedPrefMemory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SyncStepData(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private lateinit var apiRequests: APIRequests
    private lateinit var serverUrl: String
    /**
     * current_steps is the running total read in this run, and steps is the part of it that is new
     * since the stored baseline.
     */
    var current_steps: Int = 0
    var steps: Int = 0
    lateinit var starttime: String
    private lateinit var endtime: String
    private lateinit var timestamp: String
    private lateinit var source: String
    private lateinit var source_id: String
    private lateinit var utc_offset: String
    /**
     * Passed to callServer and checked again in the response callback, so only the reply to this
     * post can clear the queue.
     */
    val REQUEST_CODE_FIT = 10112

    var gson = Gson()
    var context: Context? = context
    /**
     * Has no zone set, so it formats the start time for the source_id hash in the device's default
     * time zone.
     */
    var sdf: SimpleDateFormat? = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    var sharedPrefMemory: SharedPrefMemory = SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true)
    var stepDataList: MutableList<StepModelClass>
    var timeStamps: TimeStamps?


    init {
            // An empty or missing stored queue starts a new list. Otherwise the saved entries are
            // restored, including those a failed post left behind, so they are sent again.
            if (sharedPrefMemory.getStepListData().isNullOrEmpty()) {

              stepDataList = ArrayList<StepModelClass>()
            } else {
                val s = sharedPrefMemory.getStepListData()
                val type = object : TypeToken<MutableList<StepModelClass?>?>() {}.type
                stepDataList = gson.fromJson<MutableList<StepModelClass>>(s, type)
            }
        timeStamps = TimeStamps(context)
    }

    override fun doWork(): Result {
        starttime = TimeStamps(context).start()
        endtime = TimeStamps(context).end()
        // A live count of zero or less falls back to the total saved in preferences.
        current_steps = if(StepCounterService.numofSteps <= 0) {
            sharedPrefMemory.getSteps()
        } else {
            StepCounterService.numofSteps
        }
        val lastCountSteps: Int = sharedPrefMemory.getlastcountSteps()
        Log.i("Web2rk", "In workManager " + starttime + "end time " + endtime+"No of Steps "+ StepCounterService.numofSteps)
        // For example, a baseline of 1200 and a total of 1500 give 300 steps and a new baseline of
        // 1500. A total of 900 gives 0 steps and resets the baseline to 900.
        if (lastCountSteps > 0) {
                steps = if (lastCountSteps < current_steps) {
                    current_steps - lastCountSteps
                } else 0

            sharedPrefMemory.setlastcountSteps(current_steps)
        } else {
            // A baseline of 0 counts the whole total as new, so a total of 400 gives 400 steps.
            steps = current_steps
            sharedPrefMemory.setlastcountSteps(steps)
        }
        // The new baseline is committed below, together with this run's entry when there is one,
        // so a run that returns failure here keeps its steps for the next run.
        if (starttime == endtime) {
            Log.i("Web2rk", "Both Start time and End time are same:  Start time " + starttime + "end time " + endtime)
             // An empty interval ends the run before any record is queued or sent.
             return Result.failure()

        }
        timestamp = starttime!!
        utc_offset = TimeStamps.getCurrentTimezoneOffset()
        source = "stepsource"
        // The id is a hash of the formatted start time, so two runs with the same start time
        // produce the same id.
        source_id = Security.generateHash(sdf!!.format(TimeStamps.time_in_mills(starttime!!)), "") //start time in mills
                if(steps>0) {
                    stepDataList.add(StepModelClass(starttime, endtime, steps.toString(), timestamp, utc_offset, source, source_id))
                    // The queue with the new entry is saved before the post, so the entry outlives
                    // a reply that never comes or cannot be read.
                    sharedPrefMemory.setStepListData(gson.toJson(stepDataList))
                    sharedPrefMemory.commit()
                    sendDatatoServer()
                }    else if (stepDataList.size >0){
                     sendDatatoServer()
                    }
               // Persists the new baseline on the paths that queued nothing.
               sharedPrefMemory.commit()
               checkresetDate()
           return Result.success()
    }

    /**
     * Sends every queued entry in one POST, not just this run's entry, together with the user's
     * access token.
     */
    private fun sendDatatoServer() {
        var array: org.json.JSONArray = org.json.JSONArray()
                for (i in stepDataList.indices) {
                    var jsonObject = JSONObject()
                    jsonObject.put("start_time", stepDataList.get(i).startTime)
                    jsonObject.put("end_time", stepDataList.get(i).endTime)
                    jsonObject.put("timestamp", stepDataList.get(i).timeStamp)
                    // Steps are stored as a string and sent as an integer.
                    jsonObject.put("steps", stepDataList.get(i).steps.toInt())
                    jsonObject.put("utc_offset", stepDataList.get(i).utcOffset)
                    jsonObject.put("source", stepDataList.get(i).source)
                    jsonObject.put("source_id", stepDataList.get(i).sourceId)

                    array.put(jsonObject)
                }
                // Re-parsing makes a separate copy of the array for the request body.
                val stepCount = org.json.JSONArray(array.toString())
                // Initializing the JSON Object
                val jsonOBJ = JSONObject()
                jsonOBJ.put("access_token",sharedPrefMemory.getGHUserAccessToken())
                jsonOBJ.put("steps_counts", stepCount)
                serverUrl = URLS(context).getBaseUrl() + "/user/steps_counts/"
                Log.i("Web2rk", "Data to be sent: $stepCount")
                apiRequests = APIRequests(context, object : NetworkInterface {
                    override fun getNetworkResponse(response: String, request_code: Int) {
                        Log.i("Web2rk", "Response for data post: $response")
                        if (request_code == REQUEST_CODE_FIT) {
                            try {
                                val jsonObject = JSONObject(response)
                                // A status of error in any letter case keeps the queue. A reply
                                // with no status field throws JSONException, which is caught
                                // below, and also keeps it.
                                if (!jsonObject.getString("status").equals("error", ignoreCase = true)) {
                                    Toast.makeText(context, "Data sync finished successfully.", Toast.LENGTH_SHORT).show()
                                    Log.i("Web2rk", "Data sync finished successfully")
                                    // Clearing the queue and saving the empty list stops these
                                    // entries from being posted again.
                                    stepDataList.clear()
                                    sharedPrefMemory.setStepListData(gson.toJson(stepDataList))
                                    sharedPrefMemory.commit()
                                    timeStamps!!.update_last_sync()

                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // The queue is saved unchanged, so its entries are posted again on the next
                    // run.
                    override fun getNetworkError(error: VolleyError, request_code: Int) {
                        val networkResponse = error.networkResponse
                        if (networkResponse != null && networkResponse.data != null) {
                            val jsonError = String(networkResponse.data, Charsets.UTF_8)
                            Log.i("Web2rk", "Volley error Request Code: $request_code Error: $jsonError")
                        }
                        sharedPrefMemory.setStepListData(gson.toJson(stepDataList))
                        sharedPrefMemory.commit()
                        Toast.makeText(context, "Data sync failed.", Toast.LENGTH_SHORT).show()
                    }
                })
                apiRequests.callServer(serverUrl, Request.Method.POST, jsonOBJ.toString(),
                    HashMap(), REQUEST_CODE_FIT)

        // checkresetDate also runs at the end of doWork, so it can run twice in one run. A
        // repeated reset writes the same zeros.
        checkresetDate()
    }
    /**
     * Once an interval crosses midnight, the live counter, the stored totals and the baseline are
     * zeroed so that counting starts again for the new day. Parse errors are logged and nothing is
     * reset.
     */
    private fun checkresetDate() {
        try {
            // parse reads only the leading date and ignores the rest of the string, so two times
            // on the same day compare equal.
            val sdf2 = SimpleDateFormat("yyyy-MM-dd")
            val sd: Date = sdf2.parse(starttime!!)
            val ed = sdf2.parse(endtime)
            if (!sd.equals(ed)) {
                Log.i("Web2rk", "start date is different from end date")
                StepCounterService.numofSteps = 0
                StepCounterService.prevstep =0
                sharedPrefMemory.setlastrebootSteps(0)
                sharedPrefMemory.setlastcountSteps(0)
                sharedPrefMemory.setSteps(0)
                sharedPrefMemory.setStepListData(gson.toJson(stepDataList))
                sharedPrefMemory.commit()
                timeStamps!!.update_last_sync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
