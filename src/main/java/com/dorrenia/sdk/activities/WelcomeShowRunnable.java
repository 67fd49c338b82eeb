/*
 * Runs on the UI thread via WelcomeShowTask. It attaches the show animation to the content view
 * and opens the popup at the top edge. It then hooks up the listener that schedules hiding once
 * the slide-in ends.
 */
package com.dorrenia.sdk.activities;

import android.util.Log;
import android.view.Gravity;
import android.view.animation.Animation;

class WelcomeShowRunnable implements Runnable {

    final WelcomeShowTask showTask;
    WelcomeShowRunnable(WelcomeShowTask s) {
        showTask = s;
    }

    @Override
    public void run() {
        Log.d(WelcomePopupWindow.logTag, "PopupWelcome Run ");
        Animation show = showTask.popup.createShowAnimation();
        showTask.popup.contentView.setAnimation(show);
        showTask.popup.showAtLocation(showTask.popup.contentView, Gravity.TOP, 0, 0);
        show.setAnimationListener(new WelcomeShowAnimationListener(this));
    }

}
