/*
 * Hosts the visits screen, which offers a calendar tab and an upcoming-visits tab swapped into a
 * child container, plus a dismissible hint overlay. onCreateView opens preferences and binds views
 * through getViews. It then picks the starting tab from the stored fragment name:
 * "upcoming_visits" shows the list, and any other value shows the calendar. getViews also changes
 * the host activity's title bar and hides its back button, so the host activity must contain those
 * views. onDestroy always stores "upcoming_visits", so after this fragment is destroyed, the next
 * one opens on the list whichever tab was last chosen.
 */
package com.teltevia.android.web2rk.dashboard.Visits;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

public class VisitsFragment extends Fragment  implements View.OnClickListener {

    View v;

    //Layout Visits Fragment
    RadioButton calendarButton;
    RadioButton upComingVisitsButton;

    //Layout Activity
    TextView titleBar;
    ImageView backButton;
    TextView backButtonLabel;
    TextView mOverlaymessage;

    //Shared preferences
    SharedPrefMemory sharedPrefMemory;

    //Util Objects
    Context context;
    FragmentManager fragmentManager;
    ConstraintLayout mConstraintLayout,mOverlayLayout;
    ImageView imgclose;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_visits, container, false);
        // Preferences are created first because getViews and loadFragment both read them.
        sharedPrefMemory = new SharedPrefMemory(getActivity(), Context.MODE_MULTI_PROCESS, true);

        //Initializing Objects
        context = getActivity();
        fragmentManager = getActivity().getFragmentManager();

        // getViews looks up views inside v, so it must run after the inflate above has set v.
        getViews();
        // For example, a stored "upcoming_visits" opens UpComingVisitsFragment, while any other
        // stored name falls through to CalendarFragment.
        if(sharedPrefMemory.loadFragment().equals("upcoming_visits")){
            selectFragment(new UpComingVisitsFragment());
        }
        else {
            selectFragment(new CalendarFragment());
        }
        return v;
    }


    /**
     * Binds views from two places: the fragment's own layout through v, and the host activity
     * through getActivity().findViewById. If the activity lacks any of those views, the
     * setVisibility or setText calls below throw a NullPointerException.
     */
    public void getViews(){
        mConstraintLayout=v.findViewById(R.id.overlay_view);
        imgclose=v.findViewById(R.id.img_close);

        mOverlayLayout=v.findViewById(R.id.overlayLayout);
        mOverlayLayout.setOnClickListener(this);
        mOverlaymessage=v.findViewById(R.id.txt_overlaymeassage);
        mOverlaymessage.setText(getResources().getString(R.string.visitoverlay));
        imgclose.setOnClickListener(this);

        // Layout Fragment
        calendarButton = v.findViewById(R.id.buttonCalendar);
        calendarButton.setOnClickListener(this);
        upComingVisitsButton = v.findViewById(R.id.buttonUpcomingVisits);
        upComingVisitsButton.setOnClickListener(this);

        //Layout Activity
        titleBar =  getActivity().findViewById(R.id.top_label_title);
        backButton = getActivity().findViewById(R.id.activity_back_button);
        backButtonLabel = getActivity().findViewById(R.id.back_button_label);

        //Activity View methods
        backButton.setVisibility(View.GONE);
        backButtonLabel.setVisibility(View.GONE);
        titleBar.setText(getResources().getString(R.string.visits_txt));
        // The overlay stays visible unless the closed flag was stored by an earlier dismissal.
        if (sharedPrefMemory.getIsVisitOverlayClosed()) {
            mConstraintLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap builds a new fragment instance, even when that tab is already showing, so
            // the tab's state starts fresh.
            case R.id.buttonCalendar: {
                selectFragment(new CalendarFragment());
                break;
            }

            case R.id.buttonUpcomingVisits: {
                selectFragment(new UpComingVisitsFragment());
                break;
            }
            // These two cases share a body, so tapping the overlay or the close icon dismisses the
            // overlay the same way.
            case R.id.overlayLayout:
            case R.id.img_close: {
                mConstraintLayout.setVisibility(View.GONE);
                sharedPrefMemory.setIsVisitOverlayClosed(true);
                sharedPrefMemory.commit();
                break;
            }

            default:
                break;
        }
    }

    /**
     * The transaction runs on this fragment's child manager, so the child goes with it. commit()
     * runs it later, after v is attached, so visits_container can be found. Without a back stack,
     * Back does not return to the previous tab.
     */
    public void selectFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.visits_container, fragment).disallowAddToBackStack();
        transaction.commit();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The start tab is reset to the upcoming list on every destroy, overwriting whatever
        // loadFragment held before.
        sharedPrefMemory.setFragment("upcoming_visits");
        sharedPrefMemory.commit();
    }
}
