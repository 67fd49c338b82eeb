/*
 * Dismisses the dialog whose button was clicked, whichever button it was, and keeps the
 * ConnectionErrorRunnable it was built with.
 */
package com.dorrenia.sdk;

import android.content.DialogInterface;

class CloseButtonListener implements DialogInterface.OnClickListener {

    final ConnectionErrorRunnable runnable;

    CloseButtonListener(ConnectionErrorRunnable r) {
        runnable = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
