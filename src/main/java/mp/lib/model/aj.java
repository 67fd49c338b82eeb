package mp.lib.model;

final class aj implements Runnable
{

	private final Widget.FortumoAndroid bridge;

	aj(Widget.FortumoAndroid br)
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
