/*
 * Shows the insights menu of up to three sections (leaderboard, graphs and charts, references and
 * links) and opens the chosen one in the activity's container frame. onCreate reads the requested
 * section from the arguments and decides which sections apply: the leaderboard needs a
 * features.json flag plus a "steps" study metric, and graphs follow a stored preference flag.
 * onCreateView hides the sections that don't apply and shows a dismissible hint overlay until it
 * has once been closed. It can also jump straight into a section named in the arguments. Section
 * openings and overlay closes are reported through MixPanelClass.trackEvent.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * This class is displayed when insights fragment is clicked
 * It displays leaderboard, graphs and charts and references and links
 */
public class InsightDashboardFragment extends Fragment implements View.OnClickListener {


    LinearLayout leaderboardView,graphsView,referencesView;
    View leaderboardSeperator,graphsandchartsSeperator;
    ConstraintLayout mConstraintLayout,mOverlayLayout;
    ImageView imgclose,leaderboardImage,graphschartImage,referencelinksImage;
    TextView mOverlaymessage;
    Context mContext;
    ArrayList<InsightModel> mList;
    int[] refIds;
    SharedPrefMemory sharedPrefMemory;
    /**
     * Study metric names read from shared preferences in onCreate; checkHasLeaderboard looks for
     * "steps" here, so this set must be loaded before that check runs.
     */
    HashSet<String> sensorMetricsSet;
    // To check app has leaderboard
    boolean hasLeaderboard=false;
    // To check app has graphs and charts
    boolean hasGraphs=true;
    /**
     * Section to open on arrival: "Leaderboard", "Graphs" or "Reference". Any other value,
     * including the empty default, opens nothing.
     */
    String visibleScreen = null;
    /**
     * Section title sent with the tracking event. It is only assigned inside the switch in
     * onCreateView, so when a section's flag is false the event carries the earlier value, which
     * is null on first use.
     */
    String propValue=null;
    /**
     * Asset file name read by checkHasLeaderboard.
     */
    String featuresJson = "features.json";
    /**
     * Stores the section name in the arguments bundle under "visibleScreen", the key onCreate
     * reads back.
     */
    public static InsightDashboardFragment newInstance(String visibleScreen) {
        InsightDashboardFragment fragment = new InsightDashboardFragment();
        Bundle args = new Bundle();
        args.putString("visibleScreen", visibleScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Expects arguments to have been set, as newInstance does. The "" default keeps the switch
        // in onCreateView from getting a null String when the key is missing.
        visibleScreen = getArguments().getString("visibleScreen","");
        sharedPrefMemory = new SharedPrefMemory(mContext,Context.MODE_PRIVATE,true);
        sensorMetricsSet = sharedPrefMemory.getStudyMetrics();
        // Leaderboard is disabled for these studies on this server
        String apiUrl = getContext().getResources().getString(R.string.APPBAKERY_BASE_URL);
        // Each branch compares the base URL first, so study_id is parsed to an int only when the
        // URL matches.
        if (apiUrl.equalsIgnoreCase("https://studyhost.example/api") && Integer.parseInt(getResources().getString(R.string.study_id)) == 37){
            hasLeaderboard = false;
        }
        else if(apiUrl.equalsIgnoreCase("https://studyhost.example/api") && Integer.parseInt(getResources().getString(R.string.study_id)) == 48){
            hasLeaderboard = false;
        } else {
            hasLeaderboard = checkHasLeaderboard();
        }
        // Replaces the true default with the stored flag before onCreateView uses it.
        hasGraphs = sharedPrefMemory.getIsInsightsPresent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_insight_dashboard,container,false);
        leaderboardView = view.findViewById(R.id.leaderboardView);
        leaderboardSeperator = view.findViewById(R.id.viewleaderboard);
        graphsandchartsSeperator = view.findViewById(R.id.viewgraphscharts);
        graphsView = view.findViewById(R.id.graphsView);
        referencesView = view.findViewById(R.id.referencesView);
        mConstraintLayout = view.findViewById(R.id.overlay_view);
        imgclose = view.findViewById(R.id.img_close);
        mOverlayLayout = view.findViewById(R.id.overlayLayout);
        // Tapping either the overlay body or its close icon dismisses the overlay; both taps go
        // through onClick.
        mOverlayLayout.setOnClickListener(this);
        imgclose.setOnClickListener(this);
        mOverlaymessage = view.findViewById(R.id.txt_overlaymeassage);
        mOverlaymessage.setText(getResources().getString(R.string.insightoverlay));
        // onClick stores the closed state in shared preferences, and this check reads it, so the
        // overlay stays hidden on later visits.
        if (sharedPrefMemory.getIsInsightOverlayClosed())
            mConstraintLayout.setVisibility(View.GONE);
        leaderboardView.setOnClickListener(this);
        graphsView.setOnClickListener(this);
        referencesView.setOnClickListener(this);
        setViewsVisibility();
        // Here checking whether particular fragment is open based on that directly open that fragment.
        setViewsVisibility();
        // Opens the requested section at once. The section opens even when its flag is false; only
        // the tracked title depends on the flag.
        switch (visibleScreen){
            case "Leaderboard":
                if(hasLeaderboard)
                    propValue = "Leaderboard";
                selectFragment(new LeaderBoardFragment());
                MixPanelClass.trackEvent("Insights Section Clicked","Section Title",propValue,getContext());
                break;

            case "Graphs":
                if(hasGraphs)
                    propValue = "Graphs And Charts";
                selectFragment(new GraphsAndCharts());
                MixPanelClass.trackEvent("Insights Section Clicked","Section Title",propValue,getContext());
                break;

            case "Reference":
                propValue = "Reference And Links";
                selectFragment(new ReferencesAndLinksFragment());
                MixPanelClass.trackEvent("Insights Section Clicked","Section Title",propValue,getContext());
                break;
        }

        // Cleared because this fragment stays on the back stack while a section is open. When the
        // user comes back and the view is rebuilt, onCreateView must not reopen the same section.
        visibleScreen = "";

        leaderboardImage = view.findViewById(R.id.img_leaderboard);
        graphschartImage = view.findViewById(R.id.img_graphschart);
        referencelinksImage = view.findViewById(R.id.img_reference_links);
        leaderboardImage.clearColorFilter();
        graphschartImage.clearColorFilter();
        referencelinksImage.clearColorFilter();
        // All three icons get the accent colour tint at 90% opacity.
        leaderboardImage.setColorFilter(getResources().getColor(R.color.colorAccent));
        graphschartImage.setColorFilter(getResources().getColor(R.color.colorAccent));
        referencelinksImage.setColorFilter(getResources().getColor(R.color.colorAccent));
        leaderboardImage.setAlpha(0.9f);
        graphschartImage.setAlpha(0.9f);
        referencelinksImage.setAlpha(0.9f);
        return view;
    }

    /**
     * Only ever hides views: when a flag is false, its section and that section's separator are
     * set to GONE. It never makes a view visible.
     */
    private void setViewsVisibility(){
        if(!hasLeaderboard){
            leaderboardView.setVisibility(View.GONE);
            leaderboardSeperator.setVisibility(View.GONE);}
        if(!hasGraphs){
            graphsView.setVisibility(View.GONE);
            graphsandchartsSeperator.setVisibility(View.GONE);
        }
    }

    /**
     * This method checks whether particular study has leaderboard or not.
     * */
    public boolean checkHasLeaderboard(){
        boolean hasLeaderboard = false;
        try{
            // True only when features.json sets has_leaderboard to true and the metrics include
            // "steps"; a missing key counts as false. For example, {"has_leaderboard": true} with
            // metrics {"steps","heart_rate"} gives true, while the same file with {"heart_rate"}
            // gives false.
            JSONObject mObj = new JSONObject(SurveyUtils.loadJSONFromAsset(getContext(),featuresJson));
            hasLeaderboard = mObj.optBoolean("has_leaderboard",false);
            boolean hasMetrics = sensorMetricsSet.contains("steps");
            if(hasLeaderboard && hasMetrics)
                hasLeaderboard = true;
            else
                hasLeaderboard = false;
        }
        catch (Exception e){
            // Any failure here hides the leaderboard: an unreadable asset, malformed JSON, or a
            // null metric set.
            e.printStackTrace();
            return false;
        }
        return hasLeaderboard;
    }
    /**
     * This click listener is for LeaderBoard,Graphs And Charts,Reference And Links
     * */
    @Override
    public void onClick(View v) {
        String sectionTitle;
        // Maps the tapped view to a section title and opens that section, or saves the overlay as
        // closed. The event after the switch is tracked for every click, with a null title when no
        // section was opened.
        switch (v.getId()){
            case R.id.leaderboardView:
                sectionTitle = "Leaderboard";
                selectFragment(new LeaderBoardFragment());
                break;

            case R.id.graphsView:
                sectionTitle = "Graphs And Charts";
                selectFragment(new GraphsAndCharts());
                break;

            case R.id.referencesView:
                sectionTitle = "Reference And Links";
                selectFragment(new ReferencesAndLinksFragment());
                break;
            case R.id.img_close://When overlay is closed
            case R.id.overlayLayout:
                mConstraintLayout.setVisibility(View.GONE);
                // This saved flag is what onCreateView checks to keep the overlay hidden next
                // time.
                sharedPrefMemory.setIsInsightOverlayClosed(true);
                sharedPrefMemory.commit();
                sectionTitle = null;
                break;
            default:
                sectionTitle = null;
                break;
        }
        //tracking in mixpanel library
        MixPanelClass.trackEvent("Insights Section Clicked","Section Title",sectionTitle,getContext());

    }
    /**
     * This method replaces the specified fragment in same frame
     * @param fragment - new fragment instance
     * */
    public void selectFragment(Fragment fragment) {
        // Uses the activity's fragment manager, so the section replaces whatever fills
        // container_frame, including this fragment. addToBackStack lets a back press, or a
        // section's own back button, return here. getActivity() must be non-null, so this only
        // works while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_frame, fragment).addToBackStack(null);
        fragmentTransaction.commit();
    }
}
