/*
 * Keeps the welcome popup and, when run, builds a WelcomeShowRunnable on itself and runs it on the
 * same thread.
 */
package com.dorrenia.sdk.activities;

class WelcomeShowTask implements Runnable {

    final WelcomePopupWindow popup;
    WelcomeShowTask(WelcomePopupWindow p) {
        popup = p;
    }

    @Override
    public void run() {
        new WelcomeShowRunnable(this).run();
    }
}
