package com.teltevia.android.researchdroid.Consent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Stand-in for the maker's researchdroid library (not served): a web view that shows one consent
 * section's HTML, written from its callers.
 */
public class ConsentWebView {

    private final Context context;

    public ConsentWebView(Context context) {
        this.context = context;
    }

    /** A WebView, as wide as its parent and as tall as its content, showing html. */
    public View setupWebview(String html) {
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
        return webView;
    }
}
