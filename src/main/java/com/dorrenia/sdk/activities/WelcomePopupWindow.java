/*
 * Transparent popup at the top of the screen that greets the logged-in user by username. show
 * moves to the UI thread through WelcomeShowTask, where the popup slides in with a fade; when that
 * ends, a hide step is scheduled 2 seconds later. dismiss slides it out, and the window closes
 * only when that animation ends, via WelcomeDismissAnimationListener, WelcomeDismissRunnable and
 * superDismiss.
 */
package com.dorrenia.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;

public class WelcomePopupWindow extends PopupWindow {

    public static final String logTag = WelcomePopupWindow.class.getCanonicalName();

    private Context context;
    View contentView;
    public WelcomePopupWindow(Context c) {
        super(c);
        context = c;
        Log.d(logTag, "PopupWelcome Constructor");

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        contentView = View.inflate(c, R.layout.popupwindow_dorrenia, null);
        contentView.setOnClickListener(new WelcomeClickListener(this));

        TextView text = (TextView) contentView.findViewById(R.id.username);
        // Reads the session once, at construction; with no stored user the text is null.
        text.setText(DorreniaSDK.getInstance().infoUser("username"));

        setContentView(contentView);
        setAnimationStyle(-1);

        Log.d(logTag, "PopupWelcome Constructor - end");
    }


    public static WelcomePopupWindow create(Context c) {
        return new WelcomePopupWindow(c);
    }

    /**
     * Slides in from one full own height above (Y from -1.0 to 0 relative to itself) while fading
     * in, with the shared decelerating interpolator; the set's 500 ms duration is applied to each
     * child, so the 250 ms fade also runs 500 ms.
     */
    final Animation createShowAnimation() {

        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());

        TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(500);
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(250);

        set.setDuration(500);
        set.addAnimation(slide);
        set.addAnimation(fade);

        return set;
    }

    /**
     * Mirror of the show animation: moves up by its own height while fading out over 500 ms,
     * accelerating.
     */
    private Animation createDismissAnimation() {

        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        slide.setDuration(500);
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(500);

        set.setDuration(500);
        set.addAnimation(slide);
        set.addAnimation(fade);

        return set;
    }

    public void show() {
        Log.d(logTag, "PopupWelcome Show ");
        // The context must be an Activity; DorreniaSDK creates this popup with
        // UnityPlayer.currentActivity.
        Activity a = (Activity) context;
        a.runOnUiThread(new WelcomeShowTask(this));

    }

    @Override
    public void dismiss() {
        // Only starts the slide-out; the window itself closes later, in superDismiss.
        Animation dismiss = createDismissAnimation();
        contentView.startAnimation(dismiss);

        dismiss.setAnimationListener(new WelcomeDismissAnimationListener(this));
    }

    void superDismiss(){
        super.dismiss();
    }

}
