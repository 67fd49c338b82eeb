/*
 * Once the popup's slide-in finishes, schedules a WelcomeHideRunnable on the content view for 2000
 * ms later, so the greeting stays fully shown for two seconds.
 */
package com.dorrenia.sdk.activities;

import android.util.Log;
import android.view.animation.Animation;

class WelcomeShowAnimationListener implements Animation.AnimationListener {

    final WelcomeShowRunnable showRunnable;
    WelcomeShowAnimationListener(WelcomeShowRunnable r) {
        showRunnable = r;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        showRunnable.showTask.popup.getContentView().postDelayed(new WelcomeHideRunnable(this), 2000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        Log.d(WelcomePopupWindow.logTag, "onAnimationStart Welcome");

    }
}
