/*
 * A dialog fragment that loads the reward's page in a JavaScript-enabled WebView inside a
 * transparent dialog with no title. The WebView and the Close button start invisible. Both are
 * handed, with the root view, to a LoadingWebViewClient. The button dismisses the fragment through
 * an IntegrationCloseListener.
 */
package com.dorrenia.sdk.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.dorrenia.sdk.R;
import com.dorrenia.sdk.objects.RewardInfo;

/**
 * Shows the instant reward page once it has loaded, with a Close button.
 */
public class RewardDialog extends DialogFragment implements LoadingOwner {

    private RewardInfo reward;

    /**
     * The reward goes straight into the field, not into fragment arguments, so onCreateView can
     * read reward.url only on an instance built here.
     */
    public static RewardDialog newInstance(FragmentManager fragmentManager, RewardInfo reward) {

        RewardDialog rewardDialog = new RewardDialog();
        rewardDialog.reward = reward;

        return rewardDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before the dialog gets its content, which is why it runs here
        // and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialogfragment_integration, container, false);
        Button closeButton = (Button) view.findViewById(R.id.buttonCloseInstantReward);
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(new IntegrationCloseListener(this));

        WebView webView = (WebView) view.findViewById(R.id.webViewInstantReward);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new LoadingWebViewClient(this, webView, closeButton, view));
        webView.loadUrl(reward.url);

        return view;
    }

}
