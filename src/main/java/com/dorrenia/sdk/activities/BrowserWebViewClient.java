/*
 * Cordova web-view client for Browser. After each page load it runs a script on the page's
 * AngularJS MainController scope, chosen by the activity's authType: loginFacebook for 0, signup
 * for 1, nothing otherwise. SSL errors are passed to the Cordova base class.
 */
package com.dorrenia.sdk.activities;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

class BrowserWebViewClient extends CordovaWebViewClient {

    final Browser browser;

    BrowserWebViewClient(Browser b, CordovaInterface c, CordovaWebView d){

        super(c, d);
        browser = b;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);


        Log.d(Browser.logTag, "Terminou de carregar");

        // Runs on every finished load, so a navigation inside the page triggers the same action
        // again.
        switch(browser.authType){
            case 0:
                browser.loadUrl("javascript:angular.element(document.getElementById(\"MainController\")).scope().loginFacebook();");
                break;
            case 1:
                browser.loadUrl("javascript:angular.element(document.getElementById(\"MainController\")).scope().signup();");
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

}
