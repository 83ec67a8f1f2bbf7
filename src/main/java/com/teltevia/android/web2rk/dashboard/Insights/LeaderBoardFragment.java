/*
 * Shows a step-count leaderboard fetched from the server. onCreateView binds the layout and the
 * activity's shared toolbar views, starts the request and sets up the toolbar back button.
 * getNetworkResponse parses the reply with Gson, fills the top-three slots and the user's own rank
 * through setRanks, and hands the whole list to LeaderBoardAdapter; getNetworkError shows a
 * no-data message instead. Names appear in full or shortened to two-letter pieces, depending on
 * the server's show_name flag. The back controls are shown in onCreateView and onResume, hidden in
 * onStop, and a back tap pops the back stack.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Leaderboard data fetched from server
public class LeaderBoardFragment extends Fragment implements NetworkInterface,View.OnClickListener{

    /**
     * Request code sent with the leaderboard call and matched in getNetworkResponse; a reply with
     * any other code is ignored.
     */
    public static final int LEADER_BOARD_CALL = 3001;
    RecyclerView mRecyclerView;
    LeaderBoardAdapter mLeaderBoardAdapter;
    CircularProgressView progress_view;
    List<LeaderBoardModel.ParticipantSteps> mListSteps;
    APIRequests apiRequests;
    TextView mNodata;
    /**
     * Server flag: true shows full names in the top three, false shortens them through getName.
     */
    boolean isShownName;
    TextView mRank1Name,mRank2Name,mRank3Name,mRank1Steps,mRank2Steps,mRank3Steps,mMyRank,mMySteps;
    LinearLayout mMainlayout,mTitleLayout;
    TextView toolbarLabel,backButtonLabel;
    ImageView backButton;

    public LeaderBoardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_leaderboard,container,false);
        getViews(view);
        callServer();
        mListSteps = new ArrayList<>();
        backButton.clearColorFilter();
        backButton.setColorFilter(getResources().getColor(R.color.white));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButtonLabel.setVisibility(View.VISIBLE);
        backButtonLabel.setOnClickListener(this);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        toolbarLabel.setText(getResources().getString(R.string.leaderboard));
        return view;
    }

    // Api call to server for Leaderboard data
    private void callServer() {
        // Stays hidden until a successful response fills it. After an error it stays hidden and
        // only the no-data text appears.
        mMainlayout.setVisibility(View.GONE);
        apiRequests = new APIRequests(getActivity(), this);
        // The is_test value comes from isAppInTesting, e.g. "?is_test=true" for any study_type
        // other than "live". The participant header from Security goes with the request.
        apiRequests.callServer(new URLS(getContext()).getLeaderBoardUrl() + "?is_test=" + isAppInTesting(),
                new Security(getActivity()).getParticipantHeader(),LEADER_BOARD_CALL);
    }

    // Initializing all views in layout
    private void getViews(View v) {
        mRecyclerView = v.findViewById(R.id.rec_viewdata);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turned off so the list scrolls with its parent layout rather than on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        progress_view  = v.findViewById(R.id.progress_view);
        mNodata = v.findViewById(R.id.txt_nodata);
        mTitleLayout = v.findViewById(R.id.rec_title);
        mMainlayout = v.findViewById(R.id.ll_mainlayout);
        mRank1Name = v.findViewById(R.id.txt_rank1name);
        mRank2Name = v.findViewById(R.id.txt_rank2name);
        mRank3Name = v.findViewById(R.id.txt_rank3name);
        mRank1Steps = v.findViewById(R.id.txt_rank1steps);
        mRank2Steps = v.findViewById(R.id.txt_rank2steps);
        mRank3Steps = v.findViewById(R.id.txt_rank3steps);
        mMyRank = v.findViewById(R.id.txt_myrank);
        mMySteps = v.findViewById(R.id.txt_mysteps);
        // These three views belong to the activity layout, not this fragment's view, so they are
        // shared with the screen underneath. This fragment shows them while active and hides them
        // again when it leaves.
        backButton = getActivity().findViewById(R.id.activity_back_button);
        backButtonLabel = getActivity().findViewById(R.id.back_button_label);
        toolbarLabel = getActivity().findViewById(R.id.top_label_title);

    }

    // Parsing data from server response
    @Override
    public void getNetworkResponse(String response, int requestCode) {
        switch (requestCode){
            case LEADER_BOARD_CALL:
                // Gson maps the JSON body onto LeaderBoardModel. The server's list order is taken
                // as rank order, so index 0 is rank 1.
                LeaderBoardModel mResponse = new Gson().fromJson(response,LeaderBoardModel.class);
                isShownName = mResponse.isShow_name();
                // Appends to the list, and the adapter shows the whole list, top three included.
                mListSteps.addAll(mResponse.getParticipant_steps());
                setRanks();
                mLeaderBoardAdapter = new LeaderBoardAdapter(mListSteps,getContext(),isShownName);
                mRecyclerView.setAdapter(mLeaderBoardAdapter);
                progress_view.setVisibility(View.GONE);
                mTitleLayout.setVisibility(View.VISIBLE);
                mMainlayout.setVisibility(View.VISIBLE);
                break;
        }
    }
    // Based on ranks showing data
    private void setRanks() {
        // Fills the three top slots from indexes 0 to 2. The user's own rank comes from the entry
        // whose Isuser() is true, shown as index plus one. With fewer than three entries, the
        // unused slots keep their layout text; with no user entry, so do the my-rank fields.
        for (int i =0; i<mListSteps.size();i++){
            switch (i){
                case 0:
                    if (isShownName)
                        mRank1Name.setText(mListSteps.get(0).getName());
                    else
                        getName(mListSteps.get(0).getName(),mRank1Name);
                    // US grouping adds commas, so 12345 steps shows as "12,345".
                    mRank1Steps.setText(String.valueOf(NumberFormat.getInstance(Locale.US).format(mListSteps.get(0).getSteps())));
                    break;

                case 1:
                    if (isShownName)
                        mRank2Name.setText(mListSteps.get(1).getName());
                    else
                        getName(mListSteps.get(1).getName(),mRank2Name);
                    mRank2Steps.setText(String.valueOf(NumberFormat.getInstance(Locale.US).format(mListSteps.get(1).getSteps())));
                    break;
                case 2:
                    if (isShownName)
                        mRank3Name.setText(mListSteps.get(2).getName());
                    else
                        getName(mListSteps.get(2).getName(),mRank3Name);
                    mRank3Steps.setText(String.valueOf(NumberFormat.getInstance(Locale.US).format(mListSteps.get(2).getSteps())));
                    break;
            }
            if (mListSteps.get(i).Isuser()) {
                mMyRank.setText(String.valueOf(i + 1));
                mMySteps.setText(String.valueOf(NumberFormat.getInstance(Locale.US).format(mListSteps.get(i).getSteps())));
                // This break sits outside the switch, so it ends the loop: once the user is found
                // past the top three, later entries are skipped. If the user is in the top three,
                // the loop continues so the other slots still get filled.
                if (i > 2)
                    break;
            }
        }
    }

    private void getName(String name,TextView textView) {
        // This counts word runs. "Abcd Efgh Ij" gives a size above 1 and becomes "Ab...Ij...",
        // using the text before and after the last space. A name without a space, such as
        // "Mary-Jane", keeps the layout text.
        int size = name.split("\\w+").length;
        if(size>1 && name.contains(" ")) {
            String lastName = name.substring(name.lastIndexOf(" ") + 1);
            // Everything before the last space counts as the first part. For "Abc Def Ghi",
            // firstName is "Abc Def" and lastName is "Ghi", giving "Ab...Gh...".
            String firstName = name.substring(0, name.lastIndexOf(' '));
            textView.setText(firstTwo(firstName) + "..." + firstTwo(lastName)+"...");
        }
    }


    // Split function to split name and take the first two alphabets
    public String firstTwo(String namePart) {
        // Parts shorter than two characters are returned whole, so "J" stays "J" and substring is
        // never asked for more than exists.
        return namePart.length() < 2 ? namePart : namePart.substring(0, 2);
    }


    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        Log.d("Web2rk","Error in leaderboard:");
        // Hides the spinner and shows the no-data text; the main layout stays hidden, as set in
        // callServer.
        progress_view.setVisibility(View.GONE);
        mNodata.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_back_button:
            case R.id.back_button_label:
                // Hides the shared back controls and clears the label's listener, so taps on them
                // no longer reach this fragment once it is popped. It then restores the insights
                // title and pops back to the previous fragment.
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                backButton.setVisibility(View.GONE);
                backButtonLabel.setVisibility(View.GONE);
                backButtonLabel.setOnClickListener(null);
                toolbarLabel.setText(getResources().getString(R.string.insights_text));
                fragmentManager.popBackStack();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the shared back controls again each time this fragment returns to the foreground,
        // because onStop hides them, e.g. after the app is backgrounded and reopened.
        backButton.setVisibility(View.VISIBLE);
        backButtonLabel.setVisibility(View.VISIBLE);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        backButtonLabel.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the back controls and drops the label's listener so the next screen doesn't
        // inherit them. The back button keeps the listener set in onCreateView.
        backButton.setVisibility(View.GONE);
        backButtonLabel.setVisibility(View.GONE);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        backButtonLabel.setOnClickListener(null);
    }
    public boolean isAppInTesting() {
        final String studyType = getResources().getString(R.string.study_type);
        // The comparison ignores case, so "LIVE" and "live" both return false; any other
        // study_type returns true.
        return ! studyType.equalsIgnoreCase("live");
    }
}
