// Stand-in for Cordova, the web-view library the SDK's Browser builds on (the served
// org.apache.cordova:framework no longer has the WebView-based API the code calls).
// CordovaWebViewClient: stops the host's spinner when a page has finished.
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

	protected final CordovaInterface cordova;
	protected final CordovaWebView appView;

	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		cordova.spinnerStop();
	}
}
