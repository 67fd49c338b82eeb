/*
 * When the popup's slide-out animation ends, the real dismissal is posted to the content view's
 * message queue instead of running inside the animation callback.
 */
package com.dorrenia.sdk.activities;

import android.util.Log;
import android.view.animation.Animation;

class WelcomeDismissAnimationListener implements Animation.AnimationListener {

    final WelcomePopupWindow popup;
    WelcomeDismissAnimationListener(WelcomePopupWindow w) {
        popup = w;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d(WelcomePopupWindow.logTag, "onAnimationEnd Welcome");
        popup.getContentView().post(new WelcomeDismissRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
