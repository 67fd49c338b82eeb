/*
 * Finishes the animated close by calling the popup's plain PopupWindow dismissal, skipping the
 * overridden animated dismiss.
 */
package com.dorrenia.sdk.activities;

class WelcomeDismissRunnable implements Runnable {

    final WelcomeDismissAnimationListener listener;
    WelcomeDismissRunnable(WelcomeDismissAnimationListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.popup.superDismiss();
    }
}
