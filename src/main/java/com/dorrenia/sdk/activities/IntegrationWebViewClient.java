/*
 * Web-view client for IntegrationDialogFragment. When a page finishes loading, it reveals the web
 * view and the fragment's close button and hides the loading overlay, found by id in the
 * fragment's layout.
 */
package com.dorrenia.sdk.activities;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorrenia.sdk.R;

class IntegrationWebViewClient extends WebViewClient {

    final IntegrationDialogFragment fragment;
    final WebView webView;
    final View parentView;

    IntegrationWebViewClient(IntegrationDialogFragment d,WebView wv, View pv ) {
        super();
        fragment = d;
        webView = wv;
        parentView = pv;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        // Runs after every finished load, including later navigations, where it just re-shows
        // views that are already visible.
        webView.setVisibility(View.VISIBLE);

        fragment.closeButton.setVisibility(View.VISIBLE);

        RelativeLayout relativeLayout = (RelativeLayout) parentView.findViewById(R.id.relativeLayoutLoading);
        relativeLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel(); // Refuse pages with invalid SSL certificates
    }
}
