/*
 * onCreate builds URLS, creates the request helper and loads the conversation at once. Both
 * network callbacks route on the request code. Sending posts a JSON object holding the trimmed
 * text under "message", with the participant header, and disables Send until a callback answers.
 * After a successful reply the field is cleared and the list is fetched again, so the new message
 * appears only once the server returns it. A failed request re-enables Send and shows a toast
 * chosen by request code. The typed text stays in place after a failure.
 */
package com.teltevia.android.web2rk.dashboard.Messaging;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation with the study team (extra "ContactName" names them): the messages from
 * URLS.ICONNECT_BASEURL, and a typed reply sent to URLS.ICONNECT_REPLYURL, after which the
 * conversation is loaded again. An empty reply is not sent.
 */
public class MessageActivity extends AppCompatActivity implements NetworkInterface, View.OnClickListener {

    /**
     * These codes tell the two calls apart in the shared callbacks; they only need to differ.
     */
    public static final int REQ_MESSAGES = 7001;
    public static final int REQ_REPLY = 7002;

    LinearLayout messagesList;
    ScrollView messagesScroll;
    TextView noMessages;
    EditText messageText;
    Button sendButton;
    CircularProgressView progressView;
    APIRequests apiRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle(getIntent().getStringExtra("ContactName"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        messagesList = findViewById(R.id.messages_list);
        messagesScroll = findViewById(R.id.messages_scroll);
        noMessages = findViewById(R.id.txt_nomessages);
        messageText = findViewById(R.id.edt_message);
        sendButton = findViewById(R.id.bt_send);
        progressView = findViewById(R.id.progress_view);
        sendButton.setOnClickListener(this);
        // Constructing URLS loads the ICONNECT urls from the resources.
        new URLS(this);
        // Results come back to this activity through getNetworkResponse and getNetworkError.
        apiRequests = new APIRequests(this, this);
        // This must come after apiRequests is set, because loadMessages uses it.
        loadMessages();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void loadMessages() {
        // The spinner shown here is hidden in the REQ_MESSAGES branch of getNetworkResponse or in
        // getNetworkError.
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        apiRequests.callServer(URLS.ICONNECT_BASEURL, new Security(this).getParticipantHeader(), REQ_MESSAGES);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_send) {
            // Trimming makes whitespace-only input count as empty, and the trimmed text is what
            // gets sent.
            String text = messageText.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            JSONObject body = new JSONObject();
            try {
                body.put("message", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Send stays disabled until either callback re-enables it, so repeated taps can't post
            // the same reply twice.
            sendButton.setEnabled(false);
            apiRequests.callServer(URLS.ICONNECT_REPLYURL, Request.Method.POST, body.toString(),
                    new Security(this).getParticipantHeader(), REQ_REPLY);
        }
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        switch (requestCode) {
            case REQ_MESSAGES:
                progressView.setVisibility(View.GONE);
                progressView.stopAnimation();
                showMessages(response);
                break;
            case REQ_REPLY:
                // The field is cleared only on success. A failed send goes to getNetworkError
                // instead, which keeps the typed text.
                sendButton.setEnabled(true);
                messageText.setText("");
                loadMessages();
                break;
        }
    }

    /** One bubble per message: the participant's on the right, the team's on the left. */
    private void showMessages(String response) {
        // Clearing first makes each reload replace the bubbles instead of appending to them.
        messagesList.removeAllViews();
        // Starting with an empty array leaves no bubbles if the reply fails to parse. optJSONArray
        // gives null when "messages" is missing or not an array, hence the null check in the loop
        // condition.
        JSONArray messages = new JSONArray();
        try {
            messages = new JSONObject(response).optJSONArray("messages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            // Entries that aren't JSON objects are skipped.
            if (message == null) {
                continue;
            }
            // Only a sender of exactly "participant" counts as the user's own. Any other or
            // missing sender is shown on the left.
            boolean mine = "participant".equals(message.optString("sender"));
            TextView bubble = (TextView) inflater.inflate(R.layout.item_message, messagesList, false);
            bubble.setText(message.optString("message"));
            bubble.setBackgroundColor(getResources().getColor(mine ? R.color.message_mine : R.color.message_theirs));
            // The cast works because the bubble was inflated against messagesList, which gives it
            // LinearLayout parameters.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubble.getLayoutParams();
            params.gravity = mine ? Gravity.END : Gravity.START;
            messagesList.addView(bubble);
        }
        // The empty state counts the bubbles actually added, so a reply whose entries were all
        // skipped still shows it.
        noMessages.setVisibility(messagesList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        // Posting defers the scroll until the new bubbles are laid out. Scrolling at once would
        // use the old height and stop short of the last message.
        messagesScroll.post(new Runnable() {
            @Override
            public void run() {
                messagesScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        // One handler serves both requests. It hides the spinner and re-enables Send whichever
        // call failed.
        progressView.setVisibility(View.GONE);
        progressView.stopAnimation();
        sendButton.setEnabled(true);
        Toast.makeText(this, getString(requestCode == REQ_REPLY ? R.string.message_not_sent : R.string.messages_not_loaded),
                Toast.LENGTH_SHORT).show();
    }
}
