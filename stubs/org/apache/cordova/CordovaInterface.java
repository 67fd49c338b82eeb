// Stand-in for Cordova, the web-view library the SDK's Browser builds on (the served
// org.apache.cordova:framework no longer has the WebView-based API the code calls).
// CordovaInterface: the activity that hosts a CordovaWebView.
package org.apache.cordova;

public interface CordovaInterface {

	/** Hides the loading spinner, if one is showing. */
	void spinnerStop();
}
