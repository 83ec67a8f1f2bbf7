package com.teltevia.android.web2rk.dashboard.Connect;

import android.view.View;

/**
 * Called by DeviceAdapter when a row's switch is toggled, with the row position and the new state.
 */
public interface ItemClickListener {
    void onItemClick(int position, View v, boolean checked);
}
