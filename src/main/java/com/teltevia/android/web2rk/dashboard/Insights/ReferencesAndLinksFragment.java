/*
 * Inflates a WebView and a spinner. It then takes over the host activity's arrow, back label and
 * title by their ids, so the host layout must contain all three. The spinner runs from each page
 * start to its finish. Tapping the arrow or the label hides them, resets the title and pops the
 * back stack. onResume shows the back controls again and onStop hides them, so they follow whether
 * this fragment is on screen.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;

/**
 * The References and Links section: the study's reference page in a WebView, with the host's
 * back button leading back to the insights menu as in the other sections.
 */
public class ReferencesAndLinksFragment extends Fragment implements View.OnClickListener {

    WebView mWebView;
    CircularProgressView progressView;
    TextView toolbarLabel, backButtonLabel;
    ImageView backButton;

    public ReferencesAndLinksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_references_links, container, false);
        mWebView = view.findViewById(R.id.referencesWebview);
        progressView = view.findViewById(R.id.progress_view);
        // These views belong to the activity, not to this fragment's layout. getActivity() is
        // attached here because onCreateView runs after attach.
        backButton = getActivity().findViewById(R.id.activity_back_button);
        backButtonLabel = getActivity().findViewById(R.id.back_button_label);
        toolbarLabel = getActivity().findViewById(R.id.top_label_title);
        // Clearing first and then tinting white replaces any tint another section left on the
        // shared button.
        backButton.clearColorFilter();
        backButton.setColorFilter(getResources().getColor(R.color.white));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButtonLabel.setVisibility(View.VISIBLE);
        backButtonLabel.setOnClickListener(this);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        toolbarLabel.setText(getResources().getString(R.string.references_links));

        // JavaScript is enabled so the reference page's scripts run inside the WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Both callbacks fire for every navigation inside the WebView, so the spinner also shows
        // while a followed link loads.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
                progressView.stopAnimation();
            }
        });
        // The address comes from URLS built with this fragment's context.
        mWebView.loadUrl(new URLS(getContext()).getRefrenceLinksWebviewUrl());
        return view;
    }

    @Override
    public void onClick(View v) {
        // The arrow and the label share one handler and lead the same way.
        switch (v.getId()) {
            case R.id.activity_back_button:
            case R.id.back_button_label:
                // popBackStack is asynchronous. The toolbar is therefore reset here, before the
                // pop completes, and the label's listener is detached so the controls don't keep
                // acting for this fragment.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                backButton.setVisibility(View.GONE);
                backButtonLabel.setVisibility(View.GONE);
                backButtonLabel.setOnClickListener(null);
                toolbarLabel.setText(getResources().getString(R.string.insights_text));
                fragmentManager.popBackStack();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores what onStop took away, for example after another activity covered this one.
        // Only the label's listener is re-added, because onStop clears only that one.
        backButton.setVisibility(View.VISIBLE);
        backButtonLabel.setVisibility(View.VISIBLE);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        backButtonLabel.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the shared back controls whenever this fragment stops and detaches the label's
        // click handling.
        backButton.setVisibility(View.GONE);
        backButtonLabel.setVisibility(View.GONE);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        backButtonLabel.setOnClickListener(null);
    }
}
