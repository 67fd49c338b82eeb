/*
 * Receives the result of the integration check started by showDorreniaSubscription. When a URL is
 * ready, it shows that URL in an IntegrationDialogFragment on the activity captured at the start;
 * onDone does nothing.
 */
package com.dorrenia.sdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.dorrenia.sdk.activities.IntegrationDialogFragment;
import com.dorrenia.sdk.requests.IntegrationListener;

class IntegrationCallback implements IntegrationListener {

    final DorreniaSDK sdk;
    final Activity activity;

    IntegrationCallback(DorreniaSDK s, Activity a) {
        sdk = s;
        activity = a;
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onUrlReady(final String url) {

        FragmentManager fm = activity.getFragmentManager();
        IntegrationDialogFragment dialogFragment = IntegrationDialogFragment.newInstance(fm, activity, url);
        dialogFragment.show(fm, "Integration");

    }

}
