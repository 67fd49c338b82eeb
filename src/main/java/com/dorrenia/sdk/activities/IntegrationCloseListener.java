/*
 * Dismisses the DialogFragment it was built with when its view is clicked; RewardDialog gives one
 * to its Close button.
 */
package com.dorrenia.sdk.activities;

import android.app.DialogFragment;
import android.view.View;

class IntegrationCloseListener implements View.OnClickListener {

    final DialogFragment fragment;
    IntegrationCloseListener(DialogFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
