/*
 * Lists the visits from now on, earliest first, one item_visit row each, and shows a placeholder
 * text when there are none. Each row carries its Visit as tag. A tap marks that row selected,
 * clears the others and stores the visit's JSON in shared preferences.
 */
package com.teltevia.android.web2rk.dashboard.Visits;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.util.Date;
import java.util.List;

/**
 * The participant's visits still to come, earliest first. A tap on one keeps it in pref
 * VisitObject and marks it.
 */
public class UpComingVisitsFragment extends Fragment implements View.OnClickListener {

    LinearLayout visitsList;
    TextView noVisits;
    SharedPrefMemory sharedPrefMemory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_visits, container, false);
        sharedPrefMemory = new SharedPrefMemory(getActivity(), Context.MODE_PRIVATE, true);
        visitsList = view.findViewById(R.id.upcoming_list);
        noVisits = view.findViewById(R.id.txt_novisits);
        // Visits at or after the current moment, read once when the view is made; a visit whose
        // time has passed leaves the list only when the view is made again.
        List<Visit> visits = Visit.upcoming(Visit.loadVisits(getContext()), new Date());
        for (Visit visit : visits) {
            View row = visit.toRow(inflater, visitsList);
            // The tag is how onClick finds the visit behind the tapped row.
            row.setTag(visit);
            row.setOnClickListener(this);
            visitsList.addView(row);
        }
        // The placeholder shows only for an empty list.
        noVisits.setVisibility(visits.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Marks this view's switch button in VisitsFragment, whichever way it was opened. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioButton switchButton = getActivity().findViewById(R.id.buttonUpcomingVisits);
        if (switchButton != null) {
            switchButton.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only rows get this listener, so the tag is always a Visit.
        Visit visit = (Visit) v.getTag();
        // Selecting the tapped row and clearing all the others keeps exactly one row marked.
        for (int i = 0; i < visitsList.getChildCount(); i++) {
            View row = visitsList.getChildAt(i);
            row.setSelected(row == v);
        }
        sharedPrefMemory.setVisitObject(visit.toJson());
        sharedPrefMemory.commit();
    }
}
