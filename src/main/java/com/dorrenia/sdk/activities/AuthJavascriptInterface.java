package com.dorrenia.sdk.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.bridge.FBActivity;
import com.dorrenia.sdk.internal.DorreniaLauncher;

public class AuthJavascriptInterface {

    final IntegrationDialogFragment fragment;
    Context context;


    AuthJavascriptInterface(IntegrationDialogFragment f, Context c){
        fragment = f;
        context = c;
    }

    @JavascriptInterface
    public void authWithFacebook(){
        // Read by the fragment's onStart, which closes the spinner and the dialog when the user
        // returns from the launched sign-in.
        fragment.shouldDismiss = true;
        // The page calls this on the WebView's bridge thread; the dialog is shown on the UI thread.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "", "Connecting with Facebook...", true);
            }
        });

        try {
            // The link carries whether a user is already logged in and the app's public key;
            // startActivityForResult throws when nothing handles the scheme, which moves on to the
            // fallbacks.
            String url = String.format("dorrenia://signin?logged=%s&publicKeyFromSDK=%s", DorreniaSDK.getInstance().isLogged(), DorreniaSDK.session().appKey);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ((Activity)fragment.context).startActivityForResult(i, 7152015);

        }catch (Exception e){

            try {

                // Throws when the Facebook app is not installed
                context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                Log.d(fragment.logTag, "Erro authWithFacebook: "+e.getMessage());

                Intent intent = new Intent(fragment.context, FBActivity.class);
                fragment.context.startActivity(intent);

            }catch (Exception e2){

                Log.d(fragment.logTag, "Erro call FBActivity: "+e2.getMessage());

                // Last resort, reached when both the deep link and FBActivity fail to start.
                DorreniaLauncher launcher = DorreniaLauncher.getInstance();
                launcher.launch(0);
            }
        }
    }

    @JavascriptInterface
    public void authWithDorrenia(){
        try {

            DorreniaLauncher launcher = DorreniaLauncher.getInstance();
            launcher.launch(1);
            // Closed only after the launch call returns; if launch throws, the dialog stays open
            // and the error is only logged.
            fragment.self.dismiss();

        }catch (Exception e){
            Log.d("WebAppInterface", "Erro authWithDorrenia: "+e.getMessage());
        }

    }
}
