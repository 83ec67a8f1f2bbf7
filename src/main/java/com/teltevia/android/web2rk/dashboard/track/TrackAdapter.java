/*
 * Binds SurveyItem rows in a RecyclerView and decides for each row whether its survey can be
 * opened now. On each bind it looks up the survey's due and last-filled dates in SurveyFrequencyDB
 * and builds an optional time-window suffix with checkTime. It then dims and disables rows outside
 * the daily window through checkSurveysTime, and picks a due label from the due date and the
 * frequency. filledSurvey is the shared routine that locks and dims a row. The dueDate, filledDate
 * and time fields and the Calendar cal are adapter-wide state that every bind overwrites, so they
 * only hold the values of the row currently being bound.
 */
package com.teltevia.android.web2rk.dashboard.track;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.data.SurveyFrequencyDB;
import com.teltevia.android.web2rk.databinding.ItemTrackBinding;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jsoup.helper.StringUtil;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<SurveyItem> mDataSource;
    SurveyFrequencyDB surveyFrequencyDB;
    String surveyType;
    SharedPrefMemory sharedPrefMemory;
    ItemClickListener mItemClickListener;
    ItemTrackBinding mItemTrackBinding;
    /**
     * Reused scratch calendar: checkSurveysTime and the end of the due-date branch set it to the
     * current time, and the biweekly branch moves it to the start of the due week in between.
     */
    Calendar cal;
    private String dueDate;
    private String time;
    private String filledDate;

    SimpleDateFormat dateFormater, convertdateformatter;

    public TrackAdapter(Context context, ArrayList<SurveyItem> items, String surveyType, ItemClickListener mItemClickListener) {

        this.mContext = context;
        this.mDataSource = items;
        this.surveyType = surveyType;
        this.mItemClickListener = mItemClickListener;
        sharedPrefMemory = new SharedPrefMemory(mContext, Context.MODE_PRIVATE, false);
        surveyFrequencyDB = new SurveyFrequencyDB(context);
        cal = Calendar.getInstance();
        dateFormater = new SimpleDateFormat("MM-dd-yyyy");
        convertdateformatter = new SimpleDateFormat("MM-dd-yy");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        mItemTrackBinding = DataBindingUtil.inflate(inflater, R.layout.item_track, parent, false);

        return new ViewHolder(mItemTrackBinding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SurveyItem mItem = mDataSource.get(position);
        int survey_id = mItem.getId();
        Cursor cursor = surveyFrequencyDB.selectSurvey(String.valueOf(survey_id));
        dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
        filledDate = cursor.getString(cursor.getColumnIndex("filled_date"));
        cursor.close();
        String startTime = mDataSource.get(position).getStartTime();
        String endTime = mDataSource.get(position).getEndTime();

        // StringUtil.isBlank treats null, empty and whitespace-only values the same, so any of
        // them gives an empty last-completed label.
        if (!StringUtil.isBlank(filledDate)) {
            holder.mItemTrackBinding.setFilleddate(mContext.getResources().getString(R.string.last_completed) + filledDate);
        } else {
            holder.mItemTrackBinding.setFilleddate("");
        }

        checkSurveysTime(startTime, endTime, holder);

        // Either a suffix such as " (09:00 am to 05:30 pm)" or an empty string; it is appended to
        // every due label below.
        time = checkTime(startTime, endTime);

        // With no due date recorded, a one-time survey is shown as done and locked, and any other
        // frequency stays clickable with the filled image set.
        if (StringUtil.isBlank(dueDate)) {
            holder.mItemTrackBinding.setDuetime("");
            holder.mItemTrackBinding.itemrowclick.setEnabled(true);

            if (mDataSource.get(position).getFrequency().equalsIgnoreCase("onetime")) {
                filledSurvey(holder, true);
            } else {
                holder.mItemTrackBinding.setFilledimage(true);
            }
        } else {
            // Today is formatted to MM-dd-yyyy and parsed back so its time of day is dropped,
            // which lets it compare by calendar day with dueDate; dueDate must use the same
            // pattern or parsing throws.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
            Date date = null;
            String currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
            holder.mItemTrackBinding.setDuetime(mContext.getResources().getString(R.string.next) + " " + dueDate + time);
            try {
                date = simpleDateFormat.parse(currentDate);
                Date d1 = simpleDateFormat.parse(dueDate);
                // A due date strictly after today means the current period is already done, so the
                // row is locked with the filled image. A due date of today or earlier goes to the
                // else branch and is shown as due.
                if (d1.after(date)) {
                    filledSurvey(holder, true);
                } else {
                    String due = mContext.getResources().getString(R.string.due);

                    String freq = mDataSource.get(position).getFrequency();

                    // A recycled holder may still be disabled and dimmed from an earlier row.
                    holder.mItemTrackBinding.itemrowclick.setEnabled(true);
                    holder.mItemTrackBinding.itemTitle.setAlpha(1f);
                    holder.mItemTrackBinding.surveyDueOn.setAlpha(1f);
                    holder.mItemTrackBinding.surveyLastFilledLabel.setAlpha(1f);
                    holder.mItemTrackBinding.surveyFreqId.setAlpha(1f);
                    holder.mItemTrackBinding.setFilledimage(false);
                    // Run again after the reset above so that a row outside its time window is
                    // dimmed once more.
                    checkSurveysTime(startTime, endTime, holder);

                    if (freq.equalsIgnoreCase("monthly")) {
                        holder.mItemTrackBinding.setDuetime(due + " " + mContext.getResources().getString(R.string.this_month) + time);

                    } else if (freq.equalsIgnoreCase("weekly")) {

                        holder.mItemTrackBinding.setDuetime(due + " " + mContext.getResources().getString(R.string.this_week) + time);

                    } else if (freq.equalsIgnoreCase("biweekly")) {

                        // Move to the first day of the due date's week
                        cal.setTime(d1);
                        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting
                        // dayOfWeek - 1 days lands on the Sunday on or before the due date; for
                        // example a Wednesday (4) goes back 3 days.
                        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                        cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));

                        long dueWeekDiff = SurveyUtils.getDifferenceInDates(cal, Calendar.getInstance());
                        // This is the part of the 14-step cycle still to go. A difference of 3
                        // gives 11, which is above 7, so the label reads next week. A difference
                        // of 10 gives 4, so it reads this week. A difference of 0 or 14 gives 14,
                        // which also reads next week.
                        long weekDiff = 14 - dueWeekDiff % 14;

                        if (weekDiff > 7) {
                            holder.mItemTrackBinding.setDuetime(due + " " + mContext.getResources().getString(R.string.next_week) + time);
                        } else {
                            holder.mItemTrackBinding.setDuetime(due + " " + mContext.getResources().getString(R.string.this_week) + time);
                        }

                    } else if (freq.equalsIgnoreCase("daily")) {
                        holder.mItemTrackBinding.setDuetime(due + " " + mContext.getResources().getString(R.string.today) + time);
                    } else if (freq.equalsIgnoreCase("onetime")) {
                        // For a one-time survey, only a null filled date counts as not yet done;
                        // any recorded date clears the label.
                        if (filledDate == null) {
                            holder.mItemTrackBinding.setDuetime(due + " " + mContext.getResources().getString(R.string.today) + time);
                        } else {
                            holder.mItemTrackBinding.setDuetime("");
                        }

                    } else {
                        holder.mItemTrackBinding.setDuetime("");
                    }

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Puts the shared calendar back to now, since the biweekly branch may have moved it.
            cal.setTimeInMillis(System.currentTimeMillis());

        }
        // Set after all the branches, so every bound row ends with this listener; the callback
        // gets the position captured at bind time together with the adapter's survey type.
        holder.mItemTrackBinding.itemrowclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(position, surveyType);
            }
        });
        holder.mItemTrackBinding.setItem(mItem);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mDataSource != null) {
            return mDataSource.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ItemTrackBinding mItemTrackBinding;

        public ViewHolder(ItemTrackBinding itemTrackBinding) {
            super(itemTrackBinding.getRoot());
            this.mItemTrackBinding = itemTrackBinding;
        }
    }

    /**
     * Reformats both window ends from yyyy-MM-dd HH:mm to 12-hour text; for example start times of
     * 09:00 and 17:30 give " (09:00 am to 05:30 pm)" after lowercasing. The result is an empty
     * string when either value is blank or either one fails to parse.
     */
    private String checkTime(String start_time, String end_time) {

        String time = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        if (!StringUtil.isBlank(start_time) && !StringUtil.isBlank(end_time)) {
            try {
                Date date = inputFormat.parse(start_time);
                Date date1 = inputFormat.parse(end_time);
                time = " (" + outputFormat.format(date) + " to " + outputFormat.format(date1) + ")";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return time.toLowerCase();
    }

    /**
     * Compares only the time of day: both window ends and the current time are formatted to HH:mm
     * and parsed back, which puts all three on the same base day. Because before and after are
     * strict, the bounds count as inside; a 09:00 to 17:30 window dims the row at 17:31 but not at
     * 17:30. Any exception, including one from a null time, is caught and leaves the row as it
     * was.
     */
    private void checkSurveysTime(String startTime, String endTime, ViewHolder holder) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm ");
        SimpleDateFormat parseFormat2 = new SimpleDateFormat("HH:mm ");

        cal.setTimeInMillis(System.currentTimeMillis());
        String nowText = parseFormat2.format(cal.getTime());
        try {
            if (!startTime.isEmpty() && !endTime.isEmpty()) {
                Date date1 = inputFormat.parse(startTime);
                Date date2 = inputFormat.parse(endTime);

                String startText = parseFormat.format(date1);
                String endText = parseFormat.format(date2);

                Date windowStart = parseFormat2.parse(startText);
                Date windowEnd = parseFormat2.parse(endText);
                Date now = parseFormat2.parse(nowText);

                // Outside the survey's daily time window
                if (now.before(windowStart) || now.after(windowEnd)) {
                    filledSurvey(holder, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks a row: it is disabled, its click listener removed and four views set to half opacity.
     * With mFilledImage false the filled-image flag is left unchanged, which is how
     * checkSurveysTime dims a row without marking it done.
     */
    private void filledSurvey(ViewHolder holder, boolean mFilledImage) {
        holder.mItemTrackBinding.itemrowclick.setEnabled(false);
        holder.mItemTrackBinding.itemrowclick.setOnClickListener(null);
        holder.mItemTrackBinding.itemTitle.setAlpha(0.5f);
        holder.mItemTrackBinding.surveyDueOn.setAlpha(0.5f);
        holder.mItemTrackBinding.surveyLastFilledLabel.setAlpha(0.5f);
        holder.mItemTrackBinding.surveyFreqId.setAlpha(0.5f);
        if (mFilledImage) {
            holder.mItemTrackBinding.setFilledimage(true);
        }
    }
}
