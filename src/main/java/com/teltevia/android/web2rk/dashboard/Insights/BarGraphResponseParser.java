/*
 * Turns a JSON bar-graph response into views: a centered title TextView followed by a BarChart
 * with one bar per data item that has a y value. parseResponseBarGraph reads graph_title and the
 * data array, builds a BarEntry for each usable item at that item's array index, fixes the left
 * axis to a 0–100 percent scale, and swaps the x-axis labels for a custom legend listing every
 * item's name in order. The inner MyMarkerView and MyAxisValueFormatter supply the tap popup text
 * and the y-axis label text. Chart height and legend style change when the base URL resource
 * starts with prodBaseUrl and the study_id resource equals 42.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarGraphResponseParser {
    /**
     * Prefix compared against the base URL resource to choose the chart height and legend style.
     */
    private final String prodBaseUrl = "https://studio-host.example/";
    Context mContext;
    HashMap<String,Integer> indexMap;
    public BarGraphResponseParser(Context context) {
        this.mContext = context;
        indexMap = new HashMap<>();
    }

    /**
     * Returns either an empty list, when no data item has a usable y, or exactly two views: the
     * title label, then the chart. A response that fails to parse leaves the title and data array
     * empty, so it also yields an empty list.
     */
    public List<View> parseResponseBarGraph(String response) {
        List<View> dataView = new ArrayList<>();
        BarChart barChart = new BarChart(mContext);
        LinearLayout.LayoutParams lp;
        // study_id must be an integer string, or parseInt throws NumberFormatException. When both
        // checks match, the chart is 600 pixels high; any other configuration gets 1050.
        if(mContext.getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl) && Integer.parseInt(mContext.getResources().getString(R.string.study_id)) == 42){
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
        }
        else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1050);
        }
        // The 150-pixel bottom margin leaves space under the chart before the next view.
        lp.setMargins(0,0,0,150);
        barChart.setLayoutParams(lp);
        JSONArray graphData = new JSONArray();
        ArrayList<String> names = new ArrayList<>();
        String graphTitle ="";
        try {
            JSONObject json = new JSONObject(response);
            graphTitle = json.optString("graph_title");
            if (json.optJSONArray("data") != null)
                graphData = json.optJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<BarEntry> entries = new  ArrayList();
        for (int i = 0; i < graphData.length(); i++) {
            JSONObject jsonEntryObject = graphData.optJSONObject(i);
            String xValueName = jsonEntryObject.optString("name");
            names.add(xValueName);
            String yValueString=null;
            try{
                // getString throws when the key is absent, which leaves yValueString null; an
                // explicit JSON null comes back as the text "null", which the next check also
                // rejects.
                yValueString = jsonEntryObject.getString("y");
            } catch (JSONException e){
                e.printStackTrace();
            }
            if (yValueString != null && !yValueString.equalsIgnoreCase("null")) {
                float yValue = (float) jsonEntryObject.optDouble("y");
                // x is the item's index in the data array, not the count of accepted entries. For
                // items [A y=40, B y=null, C y=70], the bars sit at x=0 and x=2, so each keeps the
                // same position as its name in the legend.
                entries.add(new BarEntry(i, yValue));
            }
        }
        // With no bars the title is dropped as well, and the caller adds nothing.
        if(entries.size()<=0){
            return new ArrayList<>();
        }

        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x-axis labels are left empty; names are shown in the legend
                return "";
            }
        };
        List<IBarDataSet> dataSets = new ArrayList<>();
        BarDataSet dataSet = new BarDataSet(entries, "Data");
        // Alpha 0 makes the highlight overlay invisible, so tapping a bar only brings up the
        // marker.
        dataSet.setHighLightAlpha(0);
        dataSet.setDrawValues(false);
        dataSets.add(dataSet);

        barChart.animateY(2000);
        BarData conditionData = new BarData(dataSets);
        // Bar width is measured in x units, so 0.2 fills a fifth of each one-index slot.
        conditionData.setBarWidth(0.2f);
        dataSet.setColors(ConstantFields.getColors(mContext));


        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        // Fixed 0 to 100 range, matching the percent suffix that both formatters add.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);
        yAxis.setValueFormatter(new MyAxisValueFormatter());
        YAxis right = barChart.getAxisRight();
        right.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        right.setDrawLabels(false);
        right.setDrawAxisLine(false);
        right.setDrawGridLines(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(formatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps axis steps on whole indices, one per data item.
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-70f);
        xAxis.setTextSize(7f);
        barChart.setData(conditionData);
        barChart.setClickable(false);
        barChart.getDescription().setText("");
        List<LegendEntry> entryList = new ArrayList<>();
        // Legend entries come from names, not from bar entries, so items skipped for lacking y
        // still get a legend row and color at their own index.
        for(int i =0;i<names.size();i++){
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.formColor = ConstantFields.getColors(mContext)[i];
            legendEntry.label= names.get(i);
            entryList.add(legendEntry);
        }
        Legend l = barChart.getLegend();
        if(mContext.getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl) && Integer.parseInt(mContext.getResources().getString(R.string.study_id)) == 42){
            l.setWordWrapEnabled(true);
            l.setForm(Legend.LegendForm.CIRCLE);
        }
        // setCustom replaces the single "Data" entry the data set would otherwise show with the
        // per-item entries.
        l.setCustom(entryList);
        l.setEnabled(true);
        dataView.add(getLabel(graphTitle));
        dataView.add(barChart);
        // The marker layout must contain a TextView with id tvContent.
        MyMarkerView mv = new MyMarkerView(mContext, R.layout.marker_textview);
        barChart.setMarker(mv);

        return dataView;
    }

    /**
     * Builds the full-width, centered 18sp heading shown above the chart, with a 20-pixel gap
     * under it.
     */
    private TextView getLabel(String heading){
        TextView headingText = new TextView(mContext);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 20);

        headingText.setLayoutParams(params1);
        headingText.setText(heading);
        headingText.setGravity(Gravity.CENTER);
        headingText.setTextSize(18f);
        return headingText;
    }

    public class MyMarkerView extends MarkerView {

        /**
         * Field initializers run after the super constructor has inflated layoutResource, so this
         * lookup finds the inflated view.
         */
        private TextView tvContent = findViewById(R.id.tvContent);
        private MPPointF mOffset;

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // For example, y=42.36 is shown as "42.4 %"; String.format uses the default locale, so
            // the decimal separator can be a comma.
            String formattedValue = String.format("%.1f", e.getY());
            tvContent.setText(formattedValue+" %");
            // The base call comes after the text is set, so the marker is measured and laid out
            // with the new content.
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {

            // The offset is computed on first use and then reused for every later point.
            if(mOffset == null) {
                // center the marker horizontally, above the selected point
                mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
            }

            return mOffset;
        }

    }

    /**
     * Gives each left-axis label locale grouping, one decimal and a percent sign: 1234.5 becomes
     * "1,234.5 %" and 50 becomes "50.0 %".
     */
    public class MyAxisValueFormatter implements IAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyAxisValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // "value" represents the position of the label on the axis (x or y)
            return mFormat.format(value) + " %";
        }
    }


}
