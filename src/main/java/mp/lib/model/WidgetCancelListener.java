/*
 * When the widget's dialog is cancelled, this logs the cancellation through am, removes dialog 13
 * from the MpActivity and then calls its b().
 */
package mp.lib.model;

import android.content.DialogInterface;

import mp.MpActivity;
import mp.am;

final class WidgetCancelListener implements DialogInterface.OnCancelListener
{

	private final MpActivity activity;

	WidgetCancelListener(Widget.WidgetState st, MpActivity act, n pay)
	{
		activity = act;
	}

	// Cancelling the widget's dialog cancels the payment
	@Override
	public void onCancel(DialogInterface dialog)
	{

		am.a("Widget payment cancelled");

		// removeDialog, unlike a dismiss, drops the activity's saved dialog, so a later
		// showDialog(13) creates it anew.
		activity.removeDialog(13);
		activity.b();

	}

}
