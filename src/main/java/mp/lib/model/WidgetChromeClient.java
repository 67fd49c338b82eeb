package mp.lib.model;

import android.webkit.WebChromeClient;

// The widget's WebChromeClient: the page's JavaScript dialogs and progress get the WebView's defaults
final class WidgetChromeClient extends WebChromeClient
{

}
