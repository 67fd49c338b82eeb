/*
 * A WebViewClient for the widget. When a page fails to load, it logs the failure with its
 * description and runs the same teardown on the MpActivity as WidgetCancelListener.
 */
package mp.lib.model;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import mp.MpActivity;
import mp.am;

/**
 * The four-argument onReceivedError it overrides is deprecated, hence the suppression.
 */
@SuppressWarnings("deprecation")
final class WidgetViewClient extends WebViewClient
{

	private final MpActivity activity;

	WidgetViewClient(MpActivity act)
	{
		activity = act;
	}

	// A widget page that fails to load cancels the payment
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{

		am.a("Widget failed to load", description);

		activity.removeDialog(13);
		activity.b();

	}

}
