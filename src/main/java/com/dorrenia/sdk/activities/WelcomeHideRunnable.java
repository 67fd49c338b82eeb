/*
 * When run, dismisses the welcome popup, reached through the listener's show runnable and that
 * runnable's show task.
 */
package com.dorrenia.sdk.activities;

class WelcomeHideRunnable implements Runnable {

    final WelcomeShowAnimationListener listener;
    WelcomeHideRunnable(WelcomeShowAnimationListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.showRunnable.showTask.popup.dismiss();
    }
}
