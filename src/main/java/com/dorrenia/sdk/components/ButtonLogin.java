/*
 * A Button labelled Login that listens to its own clicks and asks the SDK singleton to show its
 * login view on each one.
 */
package com.dorrenia.sdk.components;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dorrenia.sdk.DorreniaSDK;

/**
 * Opens the login view when clicked.
 */
public class ButtonLogin extends Button implements View.OnClickListener {

    public ButtonLogin(Context context) {
        super(context);
        setText("Login");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DorreniaSDK.getInstance().showViewLogin();
    }
}
