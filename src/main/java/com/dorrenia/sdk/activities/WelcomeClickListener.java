/*
 * Dismisses the WelcomePopupWindow it was built with whenever the view it listens to is clicked.
 */
package com.dorrenia.sdk.activities;

import android.view.View;

class WelcomeClickListener implements View.OnClickListener {

    final WelcomePopupWindow popup;
    WelcomeClickListener(WelcomePopupWindow w) {
        popup = w;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
