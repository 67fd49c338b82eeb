package mp.lib.model;

final class WidgetDestroyRunnable implements Runnable
{

	private final Widget.FortumoAndroid bridge;

	WidgetDestroyRunnable(Widget.FortumoAndroid br)
	{
		bridge = br;
	}

	// The payment has ended: the widget's WebView is no longer needed
	@Override
	public void run()
	{

		bridge.webView.destroy();

	}

}
