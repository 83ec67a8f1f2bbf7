/*
 * Turns a JSON reply into a title TextView and a configured LineChart, which parseResponseGraph
 * returns in that order, or an empty list when there is nothing to draw. getTimeStamps must run
 * before getChartDataSet: it fills xAxisValues and indexMap, and getChartDataSet looks up each
 * point's x position in indexMap. The axis formatter reads the same labels back to draw
 * day-and-month text. CustomXAxisRenderer prints the month only where it changes, using
 * label-tracking fields kept on the outer instance. MyLineMarkerView formats a tapped value as
 * hours and minutes, a k/M-suffixed count or a one-decimal number, depending on the metric.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineGraphResponseParser {

    Context mContext;
    /**
     * Day labels in series order, rebuilt on every parseResponseGraph call; a label's position in
     * this list is the x value the axis formatter maps back to text.
     */
    ArrayList<String> xAxisValues;
    List<ILineDataSet> dataSets;
    /**
     * Maps a day label to its series position; created once and never cleared, so labels from
     * earlier calls stay, and a repeated label keeps the last position written.
     */
    HashMap<String,Integer> indexMap;
    /**
     * Prefix compared with the configured base URL resource; together with the study id resource
     * it decides chart height, which series are drawn and legend style.
     */
    private final String prodBaseUrl = "https://appbakery.example/";

    public LineGraphResponseParser(Context context) {
        this.mContext=context;
        indexMap = new HashMap<String,Integer>();
    }

    /**
     * Reads two series from the reply, either under accountName ("user" and "account") or at top
     * level ("user_data" and "all_data"), and styles the chart around them. It returns an empty
     * list when both series are empty, when the user series is empty in the user-only
     * configuration, or when the reply is not valid JSON.
     */
    public List<View> parseResponseGraph(String endpoint, String lineGraphResponse, String metricField, String accountName){
        List<View> viewList = new ArrayList<View>();
        LineChart lineChart = new LineChart(mContext);
        LinearLayout.LayoutParams llp;
        // The study id resource is parsed as an int, so a non-numeric value throws here before any
        // JSON is read.
        if(mContext.getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl) && Integer.parseInt(mContext.getResources().getString(R.string.study_id))== 42) {
            llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 600);
        }else{
            llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1050);
        }
        llp.setMargins(0, 0, 0, 150); // left, top, right, bottom
        lineChart.setLayoutParams(llp);

        TextView txt_metric=getLabel(getLabelText(endpoint));
        xAxisValues=new ArrayList<String>();
        JSONObject jsonObject = null;
        JSONArray userData = null;
        JSONArray allData = null;
        try{
            jsonObject = new JSONObject(lineGraphResponse);

            // An empty account name selects the top-level keys; any other name selects the nested
            // object of that name.
            if(!accountName.isEmpty()){
                JSONObject account_obj = jsonObject.optJSONObject(accountName);
                if(account_obj == null) account_obj = new JSONObject();
                userData= account_obj.optJSONArray("user");
                allData= account_obj.optJSONArray("account");
            }else {
                userData = jsonObject.optJSONArray("user_data");
                allData = jsonObject.optJSONArray("all_data");
            }
            // A missing account object or series counts as an empty series.
            if(userData == null) userData = new JSONArray();
            if(allData == null) allData = new JSONArray();

            if(allData.length() <=0 && userData.length()<=0){
                return viewList;
            }else{
                dataSets = new ArrayList<>();
                int mycolor = mContext.getResources().getColor(R.color.colorAccent);
                int allcolor = mContext.getResources().getColor(R.color.black);
                // In this configuration only the user series is plotted, and its own timestamps
                // build the x axis.
                if(mContext.getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl) && Integer.parseInt(mContext.getResources().getString(R.string.study_id))== 48){
                    if(userData.length() <=0){ return viewList;} else {
                        getTimeStamps(userData);
                        dataSets.add(getChartDataSet(userData, mContext.getResources().getString(R.string.mysummary), mycolor, metricField));
                    }
                }else{
                    // The x axis comes from the all-data timestamps, so each user point is placed
                    // at the index its day label has in the all-data series.
                    getTimeStamps(allData);
                    dataSets.add(getChartDataSet(allData, mContext.getResources().getString(R.string.allusersummary), allcolor, metricField));
                    dataSets.add(getChartDataSet(userData, mContext.getResources().getString(R.string.mysummary), mycolor, metricField));
                }
            }
        }catch(JSONException exception){
            exception.printStackTrace();
            // A reply that is not JSON gives no title or chart, like an empty one.
            return viewList;
        }

        // Copied into a final array so the anonymous formatter below can read the labels after
        // this method returns.
        final String[] xAxisValue = new String[xAxisValues.size()];
        for (int i = 0; i < xAxisValues.size(); i++) {
            xAxisValue[i] = xAxisValues.get(i);
        }
        Log.i("Web2rk", "XAxisValues: " + xAxisValue.length);
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The chart hands in float positions; casting to int truncates, so 3.0 gives label
                // 3, while negative or out-of-range positions give an empty label, which
                // CustomXAxisRenderer then skips.
                if(value>=0) {
                    try {
                        return xAxisValue[(int) value];
                    }catch (IndexOutOfBoundsException exception){
                        return "";
                    }
                }else
                    return "";
            }
        };
        LineData lineData = new LineData(dataSets);
        lineChart.getDescription().setTextSize(10f);
        lineChart.setDrawMarkers(true);
        lineChart.getDescription().setText("");
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.animateY(1000);
        lineChart.animateX(1000);
        lineChart.getXAxis().setGranularityEnabled(true);
        lineChart.getXAxis().setGranularity(1);
        // One label per day by default; further down this is lowered to 25 when either series has
        // more than 40 points.
        lineChart.getXAxis().setLabelCount(xAxisValues.size());
        YAxis rightYAxis=lineChart.getAxisRight();
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightYAxis.setDrawLabels(false);
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setDrawGridLines(false);
        YAxis leftYAxis=lineChart.getAxisLeft();
        leftYAxis.setDrawLabels(true);

        if(mContext.getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl) && Integer.parseInt(mContext.getResources().getString(R.string.study_id))== 42){
            leftYAxis.setDrawGridLines(false);
            Legend legend= lineChart.getLegend();
            legend.setWordWrapEnabled(true);
            legend.setForm(Legend.LegendForm.CIRCLE);
        }else{
            leftYAxis.setDrawGridLines(true);
        }
        leftYAxis.setTextSize(7f);
        leftYAxis.setAxisMinimum(0f);
        XAxis xaxis = lineChart.getXAxis();
        xaxis.setGranularity(1);
        if(allData.length()>40 || userData.length()>40){
            xaxis.setLabelCount(25);
        }
        xaxis.setValueFormatter(formatter);
        xaxis.setTextSize(7f);
        lineChart.setData(lineData);

        lineChart.setExtraOffsets(0, 0, 0, 15);

        // Swapped in after the data is set so that labels go through the two-line day/month
        // drawing below.
        lineChart.setXAxisRenderer(new CustomXAxisRenderer(lineChart.getViewPortHandler(), lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT)));

        xaxis.disableGridDashedLine();
        xaxis.setDrawGridLines(false);
        viewList.add(txt_metric);
        viewList.add(lineChart);

        // The marker gets the metric name so it can pick the matching value format when a point is
        // highlighted.
        MyLineMarkerView markerView = new MyLineMarkerView(mContext, R.layout.marker_textview,metricField);
        lineChart.setMarker(markerView);
        return viewList;
    }

    /**
     * Converts each element's "timestamp" into a day label, appends it to xAxisValues and records
     * its position in indexMap; an element without a timestamp is logged and skipped, but pos
     * still advances.
     */
    private void getTimeStamps(JSONArray timeStampJSONArray){
        int pos=0;
        while (pos < timeStampJSONArray.length()) {
            JSONObject jsonObj = timeStampJSONArray.optJSONObject(pos);
            try {
                String key = convertDateFormat(jsonObj.getString("timestamp"));
                xAxisValues.add(key);
                indexMap.put(key,pos);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            pos++;
        }
    }


    /**
     * Popup shown above a highlighted point; its text depends on which metric the chart plots.
     */
    public class MyLineMarkerView extends MarkerView {

        private TextView tvContent;
        private MPPointF mOffset;
        String metric;

        public MyLineMarkerView(Context context, int layoutResource,String metric) {
            super(context, layoutResource);
            this.metric= metric;
            tvContent = findViewById(R.id.tvContent);
        }
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Keeps at most one decimal, so 12.34 becomes "12.3" and 12.0 becomes "12".
            DecimalFormat decimalFormat = new DecimalFormat("###.#");
            String formattedY = decimalFormat.format(e.getY());
            // Locales that use a comma as the decimal separator would give "12,3", which
            // Float.parseFloat below could not read.
            formattedY = formattedY.replaceAll(",",".");
            if(metric.equals("total_sleep")) {
                // The unrounded value is converted, so 7.55 hours shows "7hr 33min".
                tvContent.setText(calculateTime(Math.round(e.getY()*3600)));
            }else if(metric.equalsIgnoreCase("steps")){
                // Step counts pass through the one-decimal string and are then truncated to a
                // long, e.g. 12345 shows "12.3 k".
                float value = Float.parseFloat(formattedY);
                tvContent.setText(changenumberformat((long)value));
            }else{
                tvContent.setText(""+formattedY);
            }
            super.refreshContent(e, highlight);
        }
        @Override
        public MPPointF getOffset() {
            // Computed only once, from the marker's size at the time of the first call.
            if(mOffset == null) {
                // center the marker horizontally, above the point

                mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
            }

            return mOffset;
        }

    }

    /**
     * Label-drawing state for CustomXAxisRenderer, kept on the parser so it lasts across draw
     * passes: whether any label has been drawn yet, the month last printed, and the first label
     * ever drawn.
     */
    boolean firsttime = true;
    String prevlabel = "";
    String firstlabel = "";
    // Draws the day on the first line and the month below it
    // only when the month changes
    public class CustomXAxisRenderer extends XAxisRenderer {

        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis,
                                   Transformer trans) {
            super(viewPortHandler, xAxis, trans);

        }

        @Override
        protected void drawLabel(Canvas c, String bothLabels, float x, float y, MPPointF anchor, float angleDegrees) {
            // Labels come from convertDateFormat as "dd \n MMM", so lines[0] is the day and
            // lines[1] the month, each keeping the padding space.
            String[] lines = bothLabels.split("\n");
            if (!bothLabels.isEmpty()) {
                // Seeing the first label again means a new pass over the axis has started, so
                // prevlabel is cleared and the month is printed again on the leftmost label.
                if(firsttime){
                    firsttime = false;
                    firstlabel = bothLabels;
                }else if(firstlabel.equalsIgnoreCase(bothLabels)){
                    prevlabel = "";
                }
                // Month text goes one text height below the day, and only when it differs from the
                // last month printed; e.g. days 30, 31, 01 print the month under 30 and under 01
                // only.
                if (!prevlabel.equalsIgnoreCase(lines[1])) {
                    Utils.drawXAxisValue(c, lines[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
                    Utils.drawXAxisValue(c, lines[1], x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
                    prevlabel = lines[1];
                } else {
                    Utils.drawXAxisValue(c, lines[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
                }
            }
        }
    }
    /**
     * Builds one series in which each element's metric value becomes an Entry at the x position
     * indexMap holds for that element's day label.
     */
    public LineDataSet getChartDataSet(JSONArray jsonArray, String title, int color, String metric) {
        ArrayList<Entry> entries = new ArrayList<>();
        int pos=0;
        while (pos < jsonArray.length()) {
            JSONObject jsonObj = jsonArray.optJSONObject(pos);
            // A missing or non-numeric metric field counts as 0.
            int count = jsonObj.optInt(metric);
            String dayLabel = convertDateFormat(jsonObj.optString("timestamp"));
            // Sleep is converted from seconds to hours, e.g. 27000 becomes 7.5; the marker
            // multiplies by 3600 to recover seconds.
            if(metric.equals("total_sleep")){
                entries.add(new Entry(indexMap.get(dayLabel),(float)count/3600));
            }else {
                entries.add(new Entry(indexMap.get(dayLabel), (float) count));
            }
            pos++;
        }
        LineDataSet dataSet = new LineDataSet(entries, title);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setHighlightEnabled(true);
        dataSet.setLineWidth(2f);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setCircleRadius(2.5f);
        dataSet.setCircleHoleRadius(.5f);
        dataSet.setHighLightColor(Color.RED);
        dataSet.setValueTextSize(6f);
        dataSet.setDrawValues(false);
        dataSet.setValueTextColor(mContext.getResources().getColor(R.color.textview_textcolor));
        return dataSet;

    }

    private TextView getLabel(String text){
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, 20); // left, top, right, bottom
        textView.setLayoutParams(llp);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        return textView;
    }

    /**
     * Uses the display name from ConstantFields.metricMap, or the endpoint string itself when it
     * has no entry.
     */
    private String getLabelText(String mAPICall){
        String mValue = ConstantFields.metricMap.get(mAPICall);
        if(mValue ==null)
            return mAPICall;
        return mValue;
    }


    /**
     * Whole hours and the leftover whole minutes; remaining seconds are dropped, so 3725 gives
     * "1hr 2min".
     */
    public static String calculateTime(long seconds){

        long hours = TimeUnit.SECONDS.toHours(seconds);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds)*60);
        String finalTimer = hours + "hr " + minutes + "min";

        Log.i("TimeTime","\nHour " + hours + " Minute " + minutes );
        return finalTimer;
    }

    /**
     * Keeps only the date part before "T", parses it as yyyy-MM-dd and formats it as a two-digit
     * day, a newline and an English month abbreviation, the two lines CustomXAxisRenderer splits.
     */
    public static String convertDateFormat(String tstamp){
        String[] timestamp = tstamp.split("T");
        SimpleDateFormat mValueDateFormat = new SimpleDateFormat("dd \n MMM", Locale.ENGLISH);
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date= sourceFormat.parse(timestamp[0]);
        }catch(ParseException p){
            p.printStackTrace();

        }
        return mValueDateFormat.format(date);
    }

    /**
     * Values under 1000 are returned as plain digits; larger ones are scaled to one decimal with a
     * k, M, G, T, P or E suffix.
     */
    private String changenumberformat(long value) {
        if(value < 1000) return String.valueOf(value); //deal with easy case

        // pick the power of 1000 and its suffix (k, M, G, ...)
        double number = value;
        // The floor of the base-1000 logarithm chooses the suffix, e.g. 2500000 gives exponent 2,
        // so 2.5 with "M".
        int exponent = (int) (Math.log(number) / Math.log(1000));
        return String.format("%.1f %c", number / Math.pow(1000, exponent), "kMGTPE".charAt(exponent - 1));
    }


}
