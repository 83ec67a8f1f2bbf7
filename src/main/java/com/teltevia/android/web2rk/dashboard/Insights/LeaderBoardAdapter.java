/*
 * Binds the participants in list order and takes each rank from the row position, not from the
 * data. The list must therefore already be sorted with the leader first. Steps use US digit
 * grouping whatever the device locale, so 12345 is shown as "12,345". The list is kept by
 * reference, so later changes to it need the usual RecyclerView notify calls.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.web2rk.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The full leaderboard: one row per participant with rank, name and steps. Names are shown whole
 * when the study allows it, else shortened to the first two letters of the first and last words
 * ("Jane Doe" becomes "Ja...Do..."). The participant's own row is marked.
 */
public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder> {

    private final List<LeaderBoardModel.ParticipantSteps> mList;
    private final Context mContext;
    private final boolean isShownName;

    public LeaderBoardAdapter(List<LeaderBoardModel.ParticipantSteps> list, Context context, boolean showName) {
        this.mList = list;
        this.mContext = context;
        this.isShownName = showName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_leaderboard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LeaderBoardModel.ParticipantSteps participant = mList.get(position);
        // Index 0 shows rank "1".
        holder.rank.setText(String.valueOf(position + 1));
        holder.name.setText(displayName(participant.getName()));
        holder.steps.setText(NumberFormat.getInstance(Locale.US).format(participant.getSteps()));
        // Both colours are set on every bind because recycled rows keep their last background.
        // Without the transparent branch, a reused user row would stay highlighted.
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(
                participant.Isuser() ? R.color.leaderboard_user_row : android.R.color.transparent));
    }

    /**
     * Null gives "" and surrounding spaces are trimmed first. The split is at the last plain
     * space, so "Mary Ann Lee" becomes "Ma...Le...". A single word gets one part: "Al" becomes
     * "Al...".
     */
    String displayName(String name) {
        if (name == null) {
            return "";
        }
        name = name.trim();
        if (isShownName || name.isEmpty()) {
            return name;
        }
        int lastSpace = name.lastIndexOf(' ');
        if (lastSpace < 0) {
            return firstTwo(name) + "...";
        }
        return firstTwo(name.substring(0, lastSpace).trim()) + "..." + firstTwo(name.substring(lastSpace + 1)) + "...";
    }

    private static String firstTwo(String namePart) {
        // Parts shorter than two characters are returned whole, so substring never runs past the
        // end. For example, "J" stays "J".
        return namePart.length() < 2 ? namePart : namePart.substring(0, 2);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView rank, name, steps;

        ViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.txt_rank);
            name = itemView.findViewById(R.id.txt_name);
            steps = itemView.findViewById(R.id.txt_steps);
        }
    }
}
