package com.teltevia.android.web2rk.join;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltevia.android.web2rk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the texts of a screens.json entry on the join layout. Each entry holds "elements", each an
 * "element" name with "properties.text_value"; an element the layout has no place for is skipped,
 * and a view whose element is missing keeps its layout text.
 */
public class JoinScreen {

    private final View layout;
    private final Context context;

    public JoinScreen(View layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    /** The join_screen entry: button labels, investigator, organisation and powered-by texts. */
    public void ParseTheme(JSONObject screen) throws JSONException {
        JSONArray elements = screen.getJSONArray("elements");
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            String text = element.getJSONObject("properties").optString("text_value");
            switch (element.getString("element")) {
                case "join_button":
                    setText(R.id.IdJoinNow, text);
                    break;
                case "learn_more_button":
                    setText(R.id.IdLearnMore, text);
                    break;
                case "already_registered_button":
                    setText(R.id.IdAlreadyRegistered, text);
                    break;
                case "investigator_label":
                    setText(R.id.investigatornamelabel, text);
                    break;
                case "investigator_name":
                    setText(R.id.investigatornames, text);
                    break;
                case "organisation_label":
                    setText(R.id.orgnamelabel, text);
                    break;
                case "organisation_name":
                    setText(R.id.orginastionname, text);
                    break;
                case "powered_by":
                    setText(R.id.txt_powered, text);
                    break;
                default:
            }
        }
    }

    /** The prescreening_failed_screen entry: the ineligible panel's title, body and button. */
    public void ParseThemeforIneligible(JSONObject screen) throws JSONException {
        JSONArray elements = screen.getJSONArray("elements");
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            String text = element.getJSONObject("properties").optString("text_value");
            switch (element.getString("element")) {
                case "title":
                    setText(R.id.IdTitle_ineligible, text);
                    break;
                case "description":
                    setText(R.id.IdBody_ineligible, text);
                    break;
                case "button":
                    setText(R.id.IdOk, text);
                    break;
                default:
            }
        }
    }

    private void setText(int id, String text) {
        TextView textView = layout.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
