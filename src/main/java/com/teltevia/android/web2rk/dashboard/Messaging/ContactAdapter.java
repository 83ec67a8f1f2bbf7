/*
 * Adapter over a contact list kept by reference. Each bind sets the picture from the contact's
 * drawable id and the name, then attaches fresh listeners to both buttons. Every listener captures
 * the contact of that bind, so a tap reports the Contact itself rather than a position. What
 * messaging or calling means is left to the ClickListener.
 */
package com.teltevia.android.web2rk.dashboard.Messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.web2rk.R;

import java.util.List;

/**
 * One row per contact: picture, name, and a Message and a Call button that report to the
 * ClickListener.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /** What a tap on a row's buttons asks for. */
    public interface ClickListener {
        /**
         * Receives the row's contact when its Message button is tapped.
         */
        void onContactMessageClicked(Contact contact);

        /**
         * Receives the row's contact when its Call button is tapped.
         */
        void onContactCallClicked(Contact contact);
    }

    private final List<Contact> mContacts;
    private final ClickListener mListener;
    private final Context mContext;

    /**
     * The listener is called directly on each tap, so it must not be null.
     */
    public ContactAdapter(List<Contact> contacts, ClickListener listener, Context context) {
        this.mContacts = contacts;
        this.mListener = listener;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching, which RecyclerView requires.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Contact contact = mContacts.get(position);
        // getImage must hold a drawable resource id.
        holder.image.setImageResource(contact.getImage());
        holder.name.setText(contact.getName());
        // Listeners are replaced on every bind, so a recycled row never reports the contact it
        // showed before.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactMessageClicked(contact);
            }
        });
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactCallClicked(contact);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    /**
     * Looks up the four row views once per row, so binding doesn't search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final Button message, call;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_contact);
            name = itemView.findViewById(R.id.txt_contact_name);
            message = itemView.findViewById(R.id.bt_message);
            call = itemView.findViewById(R.id.bt_call);
        }
    }
}
