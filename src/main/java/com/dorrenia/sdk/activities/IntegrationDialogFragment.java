/*
 * Full-width dialog hosting a WebView that shows the integration URL, with a close button. The URL
 * travels in the fragment arguments and is read back in onCreate. onCreateView sets up the window,
 * keeps the web view and close button hidden until IntegrationWebViewClient reports the page
 * loaded, and exposes AuthJavascriptInterface to the page. When a sign-in started from the page
 * sets shouldDismiss, onStart on return closes the spinner and the dialog.
 */
package com.dorrenia.sdk.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import com.dorrenia.sdk.R;

public class IntegrationDialogFragment extends DialogFragment {

    public static final String logTag = IntegrationDialogFragment.class.getCanonicalName();



    private String url;
    private ScrollView scrollView;
    /**
     * Replaced in onCreate by the host activity; AuthJavascriptInterface casts it to Activity to
     * start the deep-link sign-in.
     */
    Context context;
    /**
     * Created by AuthJavascriptInterface on the UI thread and dismissed in onStart; null until a
     * Facebook sign-in begins.
     */
    ProgressDialog progressDialog;
    Button closeButton;
    /**
     * Reset to false in each onCreateView, set true by authWithFacebook, and checked in onStart.
     */
    Boolean shouldDismiss;
    /**
     * Points at this fragment once onCreateView runs; the JavaScript bridge dismisses the dialog
     * through it.
     */
    DialogFragment self;

    /**
     * Fields are set directly for the first show; after re-creation only the url argument comes
     * back, and context is taken from the activity in onCreate.
     */
    public static IntegrationDialogFragment newInstance(FragmentManager fragmentManager, Context context, String url) {

        IntegrationDialogFragment integrationDialogFragment = new IntegrationDialogFragment();

        integrationDialogFragment.context = context;
        integrationDialogFragment.url = url;
        // Kept in the arguments, which survive the fragment's re-creation after a configuration change.
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        integrationDialogFragment.setArguments(arguments);

        return  integrationDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme for STYLE_NORMAL.
        setStyle(STYLE_NORMAL, 0);
        url = getArguments().getString("url");
        context = getActivity();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before any content is added to the window, so it is done here,
        // ahead of onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Taps outside leave the dialog open; the close button is the on-screen way out.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        shouldDismiss = false;
        self = this;
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // Dialog position and size
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Keeps the soft keyboard shown while the dialog window has focus.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.y = 0;

        getDialog().getWindow().setAttributes(params);

        View view = inflater.inflate(R.layout.dialogfragment_integration, container, false);
        closeButton = (Button) view.findViewById(R.id.buttonCloseInstantReward);
        // Hidden until the page finishes loading; IntegrationWebViewClient then makes it visible.
        closeButton.setVisibility(View.INVISIBLE);



        closeButton.setOnClickListener(new IntegrationCloseListener(this));

        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        scrollView.setVisibility(View.INVISIBLE);

        WebView webView = (WebView) view.findViewById(R.id.webViewInstantReward);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        scrollView.setVisibility(View.VISIBLE);


        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new IntegrationWebViewClient(this, webView, view));
        // The page reaches authWithFacebook and authWithDorrenia as window.Android.
        webView.addJavascriptInterface(new AuthJavascriptInterface(this, context), "Android");
        webView.loadUrl(String.format("%s", url));

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();

        // True only after authWithFacebook ran, so this fires when the activity comes back to the
        // foreground after the launched sign-in.
        if(shouldDismiss){
            progressDialog.dismiss();
            self.dismiss();
        }
        Log.d(logTag, "IntegrationGame... onStart()");

    }

}
