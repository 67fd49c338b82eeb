/*
 * Cordova activity that loads the SDK web root in a WebView with JavaScript enabled and a bridge
 * named jsInterfaceAndroid. onCreate reads an authType extra before the page loads.
 * BrowserWebViewClient reads that value when the page finishes, to decide which page action to
 * trigger.
 */
package com.dorrenia.sdk.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;
import com.dorrenia.sdk.constants.ApiUrls;

import org.apache.cordova.CordovaActivity;

public class Browser extends CordovaActivity {

    public static final String logTag = Browser.class.getCanonicalName();

    /**
     * Assigned in onCreateView, which the activity receives while setContentView inflates views,
     * so it is set before setupWebView hands it to the bridge.
     */
    private Context context;
    private DorreniaSDK sdk = DorreniaSDK.getInstance();

    /**
     * Always 0, 1 or 2 after onCreate; read by BrowserWebViewClient.onPageFinished.
     */
    int authType;

    public void setupWebView(){
        getCordovaWebView().getSettings().setJavaScriptEnabled(true);
        getCordovaWebView().getSettings().setAllowContentAccess(true);
        getCordovaWebView().addJavascriptInterface(new CordovaJsBridge(getCordovaWebView(), context, sdk, this), "jsInterfaceAndroid");
        getCordovaWebView().setWebViewClient(new BrowserWebViewClient(this, this, appView ));
        // Cordova's page-load timeout in milliseconds, here 70 seconds.
        loadUrlTimeoutValue = 70000;
        spinnerStart(null,"Loading");

        loadUrl(ApiUrls.SDK_ROOT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        // 0: Facebook login, 1: sign-up, anything else: plain page
        int incomingAuthType = getIntent().getIntExtra("authType", 2);
        // Any value outside 0 and 1, for example 5, ends up as 2.
        switch (incomingAuthType){
            case 0:
                authType = 0;
                break;
            case 1:
                authType = 1;
                break;
            default:
                authType = 2;
                break;
        }

        setupWebView();

        Log.d(logTag, "onCreate Browser");
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        Log.d(logTag, "onCreateView Browser");
        this.context = context;
        return super.onCreateView(name, context, attrs);
    }

}
