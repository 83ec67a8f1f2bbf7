package com.teltevia.android.web2rk.dashboard.track;

/**
 * Receives a row click from TrackAdapter with the row position and the name of its list
 * ("General" or "ActiveTask").
 */
public interface ItemClickListener {
    void onItemClick(int position, String listName);
}
