/*
 * Shows a fixed web page in a WebView with its own back and forward buttons and an overlay message
 * that can be dismissed. The WebViewClient subclass shows the spinner when a link navigation
 * starts and hides it when a page finishes. On each finished page it also refreshes the enabled
 * state and icon of each navigation button from the WebView's history. Dismissing the overlay
 * stores a flag in SharedPrefMemory, so later instances hide it as soon as they are created.
 */
package com.teltevia.android.web2rk.dashboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class DoryFragment extends Fragment implements View.OnClickListener {

    WebView doryWebview;
    Button webviewback, webviewforward;
    /**
     * The overlay container that is actually hidden on dismissal; mOverlayLayout is a separate tap
     * target that triggers the same dismissal.
     */
    ConstraintLayout mConstraintLayout;
    TextView mOverlaymessage;
    ImageView imgclose;
    /**
     * Button backgrounds for each state, chosen in setupNavigationbuttons.
     */
    Drawable mForwardEnabled, mForwardDisabled, mBackEnabled, mBackDisabled;
    CircularProgressView progressView;
    SharedPrefMemory sharedPrefMemory;
    /**
     * Starting value only; onCreateView replaces it on both branches before loading.
     */
    String url = "https://www.centerwatch.com/widget/DOR-KWPVB/";
         ConstraintLayout mOverlayLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newdory, container, false);

        sharedPrefMemory =  new SharedPrefMemory(getActivity(), Context.MODE_MULTI_PROCESS, true);

        progressView = view.findViewById(R.id.progress_view);
        doryWebview = view.findViewById(R.id.doryWebview);
        webviewback = view.findViewById(R.id.bt_webviewback);
        webviewforward = view.findViewById(R.id.bt_webviewforward);
        mConstraintLayout = view.findViewById(R.id.overlay_view);

        webviewback.setOnClickListener(this);
        webviewforward.setOnClickListener(this);

        // Chooses the page from the study_id string resource: 37 gets a q value appended after the
        // # of the base page, and any other value loads the plain page. A study_id that is not
        // numeric makes parseInt throw NumberFormatException.
        if (Integer.parseInt(getResources().getString(R.string.study_id)) == 37) {
            url = "https://www.centerwatch.com/widget/DOR-KWPVB/#?q=Lyme disease";
        } else {
            url = "https://www.centerwatch.com/widget/DOR-KWPVB/";
        }

        // JavaScript and DOM storage are off by default in a WebView, so they are switched on
        // before the first load.
        doryWebview.getSettings().setJavaScriptEnabled(true);
        doryWebview.getSettings().setDomStorageEnabled(true);

        // The client is set before loadUrl so the first page's callbacks reach it and followed
        // links stay inside this WebView.
        doryWebview.setWebViewClient(new MyWebviewClient());

        // This runs before the drawables below are loaded, so here the buttons get null
        // backgrounds; onPageFinished calls it again once the drawables exist.
        setupNavigationbuttons();
        doryWebview.loadUrl(url);
        // shouldOverrideUrlLoading is not called for a load started by loadUrl, so the spinner for
        // the first page is started here.
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();

        mForwardEnabled = getContext().getResources().getDrawable(R.drawable.ic_forwardenabled);
        mForwardDisabled = getContext().getResources().getDrawable(R.drawable.ic_forwarddisabled);
        mBackEnabled = getContext().getResources().getDrawable(R.drawable.ic_backenabled);
        mBackDisabled = getContext().getResources().getDrawable(R.drawable.ic_backdisabled);

        imgclose = view.findViewById(R.id.img_close);
        imgclose.setOnClickListener(this);

        mOverlayLayout = view.findViewById(R.id.overlayLayout);
        mOverlayLayout.setOnClickListener(this);


        // The overlay stays hidden once it has been dismissed in any earlier session.
        if (sharedPrefMemory.getIsDoryOverlayClosed()){
            mConstraintLayout.setVisibility(View.GONE);
        }

        mOverlaymessage = view.findViewById(R.id.txt_overlaymeassage);
        mOverlaymessage.setText(getResources().getString(R.string.doryoverlay));

         return view;
    }

    @Override
    public void onClick(View v) {
       // Back and forward act only when history allows; button states are not updated here but on
       // the next onPageFinished.
       switch (v.getId()){
           case R.id.bt_webviewback:
               if (doryWebview.canGoBack()){
                   doryWebview.goBack();
               }

               break;
               case R.id.bt_webviewforward:
                   if (doryWebview.canGoForward()){
                       doryWebview.goForward();
                   }
                   break;
                   case R.id.img_close:
           // Both the close icon and the overlay itself dismiss it, and commit() persists that
           // choice.
           case R.id.overlayLayout:
               mConstraintLayout.setVisibility(View.GONE);
               sharedPrefMemory.setIsDoryOverlayClosed(true);
               sharedPrefMemory.commit();
               break;
       }
    }

    private class MyWebviewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("Web2rk","Url being loaded\n"+ url);
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            return false;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i("Web2rk","Url being loaded......"+ request.getUrl());
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            return super.shouldOverrideUrlLoading(view,request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner is hidden only while it is showing, so extra finish callbacks do nothing
            // more; the navigation buttons are then refreshed from the updated history.
            if(progressView.getVisibility() == View.VISIBLE){
                progressView.setVisibility(View.GONE);
                progressView.stopAnimation();
            }
            setupNavigationbuttons();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        /**
         * A load error of the page itself replaces the content with about:blank before the
         * default handling runs. A failed image or script leaves the page as it is.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                view.loadUrl("about:blank");
            }

            super.onReceivedError(view, request, error);

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Enables each button and swaps its background according to whether the WebView has history in
     * that direction. The null checks cover any call made before the buttons are bound.
     */
    private void setupNavigationbuttons(){
        if (webviewback!= null && webviewforward!= null) {
            if (doryWebview.canGoBack()) {
                webviewback.setEnabled(true);
                webviewback.setBackground(mBackEnabled);
            } else {
                webviewback.setEnabled(false);
                webviewback.setBackground(mBackDisabled);
            }

            if (doryWebview.canGoForward()) {
                webviewforward.setEnabled(true);
                webviewforward.setBackground(mForwardEnabled);
            } else {
                webviewforward.setEnabled(false);
                webviewforward.setBackground(mForwardDisabled);
            }
        }
    }

}
