// Stand-in for Cordova, the web-view library the SDK's Browser builds on (the served
// org.apache.cordova:framework no longer has the WebView-based API the code calls).
// CordovaWebView: the WebView a CordovaActivity shows.
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		super(context);
	}
}
