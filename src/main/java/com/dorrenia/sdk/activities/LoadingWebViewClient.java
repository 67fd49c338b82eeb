/*
 * Web-view client that keeps a web view and its button hidden behind a loading overlay until the
 * page finishes. It then shows both and hides the overlay, looked up by id in the given parent
 * view; SSL errors end the load.
 */
package com.dorrenia.sdk.activities;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorrenia.sdk.R;

class LoadingWebViewClient extends WebViewClient {

    final LoadingOwner owner;
    final WebView webView;
    final Button button;
    final View parentView;

    LoadingWebViewClient(LoadingOwner o, WebView w, Button b, View p){
        owner = o;
        webView = w;
        button = b;
        parentView = p;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        webView.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        // The parentView layout must contain relativeLayoutLoading, otherwise the lookup returns
        // null and setVisibility throws.
        RelativeLayout relativeLayout = (RelativeLayout) parentView.findViewById(R.id.relativeLayoutLoading);
        relativeLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel(); // Refuse pages with invalid SSL certificates

    }
}
