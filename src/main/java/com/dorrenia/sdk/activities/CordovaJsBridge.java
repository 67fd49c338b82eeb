package com.dorrenia.sdk.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorrenia.sdk.DorreniaSDK;

import org.apache.cordova.CordovaWebView;

/**
 * The "jsInterfaceAndroid" interface of the login page: the page hands it the signed-in user.
 */
public class CordovaJsBridge {

    final CordovaWebView webView;
    final Context context;
    final DorreniaSDK sdk;
    final Browser browser;

    CordovaJsBridge(CordovaWebView w, Context c, DorreniaSDK s, Browser b) {
        webView = w;
        context = c;
        sdk = s;
        browser = b;
    }

    @JavascriptInterface
    public void login(String idUser, String username) {
        Log.d(Browser.logTag, "login " + username);
        Intent data = new Intent();
        data.putExtra("idUser", idUser);
        data.putExtra("username", username);
        // The same result the platform app gives for a successful login
        sdk.onActivityResult(7152015, 7152015, data);
        sdk.showWelcome();
        browser.finish();
    }
}
