// Stand-in for Cordova, the web-view library the SDK's Browser builds on (the served
// org.apache.cordova:framework no longer has the WebView-based API the code calls).
// CordovaActivity: an activity showing one CordovaWebView, with a loading spinner.
package org.apache.cordova;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class CordovaActivity extends Activity implements CordovaInterface {

	protected CordovaWebView appView;
	/** How long a page may take to load, in milliseconds. */
	protected int loadUrlTimeoutValue = 20000;
	protected ProgressDialog spinnerDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new CordovaWebView(this);
	}

	public CordovaWebView getCordovaWebView() {
		return appView;
	}

	public void spinnerStart(String title, String message) {
		spinnerStop();
		spinnerDialog = ProgressDialog.show(this, title, message, true);
	}

	@Override
	public void spinnerStop() {
		if (spinnerDialog != null && spinnerDialog.isShowing())
			spinnerDialog.dismiss();
		spinnerDialog = null;
	}

	/** Shows the web view, if it is not shown yet, and loads the url in it. */
	public void loadUrl(String url) {
		if (appView.getParent() == null)
			setContentView(appView);
		appView.loadUrl(url);
	}
}
