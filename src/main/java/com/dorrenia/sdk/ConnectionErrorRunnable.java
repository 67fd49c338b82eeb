/*
 * Shows a modal alert over the activity Unity currently holds, telling the player an internet
 * connection is required; its single Close button gets a listener built from this runnable.
 */
package com.dorrenia.sdk;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

public class ConnectionErrorRunnable implements Runnable {

    final DorreniaSDK sdk;

    public ConnectionErrorRunnable(DorreniaSDK s) {
        sdk = s;
    }

    @Override
    public void run() {

        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle("Error")
                .setMessage("You must be connected to the internet.")
                .setNeutralButton("Close", new CloseButtonListener(this))
                .show();

    }

}
