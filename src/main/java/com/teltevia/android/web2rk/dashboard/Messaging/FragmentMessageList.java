/*
 * Shows a one-entry contact list with a dismissible hint overlay, and routes each contact's
 * message and call taps to a chat screen or a phone call. onCreateView creates the
 * SharedPrefMemory before anything else, because both the overlay check and buildContacts read
 * from it. buildContacts feeds the ContactAdapter, which reports taps back through the
 * ClickListener callbacks on this fragment. Closing the overlay stores a flag, so views created
 * later start with the overlay already hidden.
 */
package com.teltevia.android.web2rk.dashboard.Messaging;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.util.ArrayList;
import java.util.List;

public class FragmentMessageList extends Fragment implements ContactAdapter.ClickListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private ContactAdapter mAdapter;
    private TextView tv_selection;
    SharedPrefMemory sharedPrefMemory;
    ConstraintLayout mConstraintLayout,mOverlayLayout;
    ImageView imgclose;
    TextView mOverlaymessage;


    public FragmentMessageList() {
        // Registers the fragment to take part in the host's options menu from construction onward.
        setHasOptionsMenu(true);
    }
@Override
public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message_list, null, false);
        // This must come before the overlay check and before buildContacts, which both read
        // preferences; with it still null they would throw a NullPointerException.
        sharedPrefMemory = new SharedPrefMemory(getContext(), Context.MODE_PRIVATE, true);
        mConstraintLayout=view.findViewById(R.id.overlay_view);
        // The overlay keeps its layout visibility unless the closed flag was stored earlier by
        // onClick.
        if (sharedPrefMemory.getIsMessageOverlayClosed()) {
            mConstraintLayout.setVisibility(View.GONE);
        }
        imgclose=view.findViewById(R.id.img_close);
        mOverlayLayout=view.findViewById(R.id.overlayLayout);
        // Both the overlay body and the close icon go to the same onClick, so a tap on either one
        // dismisses the overlay.
        mOverlayLayout.setOnClickListener(this);
        imgclose.setOnClickListener(this);
        mOverlaymessage=view.findViewById(R.id.txt_overlaymeassage);
        mOverlaymessage.setText(getResources().getString(R.string.messageoverlay));
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<Contact> data = buildContacts();
        mAdapter = new ContactAdapter(data, this, getContext());
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }




    /**
     * Returns a list holding exactly one contact, whose phone number comes from stored
     * preferences. It depends on sharedPrefMemory, so it can only be called after onCreateView has
     * set that field.
     */
    public List<Contact> buildContacts() {

        List<Contact> data = new ArrayList<>();
        Contact contact = new Contact();
        contact.setName(getString(R.string.investigator_name));
        contact.setImage(R.drawable.profile_image);
        contact.setPhoneNumber(sharedPrefMemory.getInvestigatorPhone());
        data.add(contact);
        return data;
    }



    @Override
    public void onContactMessageClicked(Contact contact) {
        // Only the contact name travels in the intent; MessageActivity does not receive the phone
        // number from here.
        Intent intent = new Intent(getContext(), MessageActivity.class);
        intent.putExtra("ContactName", contact.getName());
        startActivity(intent);
    }

    @Override
    public void onContactCallClicked(Contact contact) {
        Toast.makeText(getContext(), "Calling: " + contact.getName(), Toast.LENGTH_SHORT).show();
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);

        // The stored number is placed unchanged after the tel: scheme to form the call URI.
        phoneIntent.setData(Uri.parse("tel:" + contact.getPhoneNumber()));
        // Without CALL_PHONE granted, this path only asks for the permission under request code 10
        // and places no call itself.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // The cast assumes the fragment's context is an Activity; any other context would
            // throw a ClassCastException here.
            ActivityCompat.requestPermissions(
                    (Activity) getContext(),
                    new String[]{Manifest.permission.CALL_PHONE}, 10);
        }
        else {
            try {
                // ACTION_CALL is started only once the permission is held; a device with no app to
                // handle it lands in the catch below.
                getContext().startActivity(phoneIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), "Activity not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
       // The overlay body and the close icon are handled the same way.
       if (v.getId() == R.id.overlayLayout || v.getId() == R.id.img_close) {
            mConstraintLayout.setVisibility(View.GONE);
            sharedPrefMemory.setIsMessageOverlayClosed(true);
            // The flag is committed so that getIsMessageOverlayClosed returns true the next time
            // the view is created.
            sharedPrefMemory.commit();
        }
    }
}
