/*
 * Binds each Devicemodel in the list to an item_device row, holding the list by reference and
 * reading it by position. Toggling a row's switch sends the row's current position and the new
 * state to the ItemClickListener. loadImage decodes bundled assets at once but fetches remote
 * logos through the shared Volley queue. It tags each ImageView with the URL it should show, so a
 * late response is dropped once the row has been rebound to another device.
 */
package com.teltevia.android.web2rk.dashboard.Connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One row per device: its image (a bundled asset or the server's logo URL), its name, an optional
 * status line and a switch that reports the new state to the ItemClickListener.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {
    /**
     * Image URLs with this prefix are opened from the APK assets with the prefix stripped; all
     * others are fetched over the network.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private Context context;
    private List<Devicemodel> devices;
    private ItemClickListener listener;

    public DeviceAdapter(Context context, List<Devicemodel> devices, ItemClickListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DeviceHolder holder, int position) {
        Devicemodel device = devices.get(position);
        holder.name.setText(device.getDisplayName());
        String detail = device.getStatusDetail();
        holder.detail.setText(detail);
        // Rows without a status hide the line instead of leaving an empty gap.
        holder.detail.setVisibility(detail == null || detail.isEmpty() ? View.GONE : View.VISIBLE);
        // Clearing the old listener first stops setChecked on a recycled row from reporting a
        // change the user never made.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(device.getConnStatus() == 1);
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The holder's current position is used because rows can move after binding;
                // during layout changes it can be RecyclerView.NO_POSITION (-1).
                listener.onItemClick(holder.getAdapterPosition(), buttonView, isChecked);
            }
        });
        loadImage(device.getImageUrl(), holder.image);
    }

    private void loadImage(String url, final ImageView into) {
        // Clearing first keeps a recycled row from showing the previous device's image while
        // loading or when the URL is empty.
        into.setImageDrawable(null);
        into.setTag(url);
        if (url == null || url.isEmpty()) {
            return;
        }
        if (url.startsWith(ASSET_PREFIX)) {
            // Asset images are decoded on the calling thread; an IOException leaves the image
            // empty, and undecodable data gives a null bitmap, which also leaves it blank.
            try (InputStream in = context.getAssets().open(url.substring(ASSET_PREFIX.length()))) {
                into.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        // Max width and height of 0 tell Volley not to scale the bitmap down.
        APIRequests.getQueue(context).add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // The row may have been rebound to another device meanwhile.
                if (url.equals(into.getTag())) {
                    into.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch is only logged, so the row keeps the empty image set at the start
                // of loadImage.
                error.printStackTrace();
            }
        }));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView detail;
        SwitchCompat toggle;

        DeviceHolder(View view) {
            super(view);
            image = view.findViewById(R.id.device_image);
            name = view.findViewById(R.id.device_name);
            detail = view.findViewById(R.id.device_status);
            toggle = view.findViewById(R.id.device_switch);
        }
    }
}
