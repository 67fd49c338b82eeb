/*
 * Static entry point called from the Unity side: it stores app credentials in a shared session
 * object, reads the logged-in user through that session, and starts login, subscription, reward
 * and event-tracking flows on UnityPlayer.currentActivity. setCredentials must run before any
 * method that calls session(), since sessionData stays null until then. setContext must run before
 * the methods that pass the context field to the session. Login results come back through
 * onActivityResult, which stores the user; showWelcome then shows a one-time greeting guarded by
 * alreadyShowedWelcome, which logout clears.
 */
package com.dorrenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.WelcomePopupWindow;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.components.ButtonLogin;
import com.dorrenia.sdk.library.NetworkUtils;
import com.dorrenia.sdk.objects.Event;
import com.dorrenia.sdk.objects.DorreniaApplication;
import com.dorrenia.sdk.objects.User;
import com.dorrenia.sdk.requests.RequestRewardTask;
import com.dorrenia.sdk.requests.TrackEventTask;
import com.dorrenia.sdk.requests.VerifyIntegrationTask;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class DorreniaSDK extends Application {

    public static final String TAG = DorreniaSDK.class.getCanonicalName();
    /**
     * Created lazily by getInstance without synchronization; the same object then backs every
     * later static and instance call.
     */
    static DorreniaSDK instance;
    /**
     * Null until setCredentials runs; each later call replaces it with a new object rather than
     * updating it.
     */
    static DorreniaApplication sessionData;
    public static ButtonLogin buttonLogin;

    /**
     * Guards showWelcome so the greeting appears once per login; logout resets it to false.
     */
    public boolean alreadyShowedWelcome;

    /**
     * Base context of the current Unity activity, assigned only by setContext; null before that
     * call.
     */
    public Context context;
    public static DorreniaSDK getInstance() {
        if(instance == null){
            instance = new DorreniaSDK();
        }
        return instance;
    }

    public static DorreniaApplication session() {
        return sessionData;
    }

    /**
     * Builds a fresh session, discarding any earlier one along with its cached user; the public
     * key is the one later put into sign-in links.
     */
    public static void setCredentials(String publicKey, String privateKey){
        sessionData = new DorreniaApplication();
        sessionData.appKey = publicKey;
        sessionData.appSecret = privateKey;
    }

    public static void trackEvent(String event){
        Log.d(TAG, "trackEvent...");
        // Fires the event asynchronously: the task gets a list whose index 0 is the event name and
        // index 1 is the activity's content view, and this method returns before the request
        // completes.
        TrackEventTask eventTask = new TrackEventTask();
        Activity activity = UnityPlayer.currentActivity;
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ArrayList args = new ArrayList();
        args.add(0,event);
        args.add(1,view);
        eventTask.execute(args);

        Log.d(TAG, "trackEvent...Finish");
    }

    /**
     * Unlike trackEvent, this calls the task's trackEvent directly on the calling thread and hands
     * back its Event result.
     */
    public static Event trackEventWithCallback(String event) {
        Log.d(TAG, "trackEventWithCallback...");
        TrackEventTask eventTask = new TrackEventTask();
        return eventTask.trackEvent(event);
    }

    /**
     * Returns the stored user's id for "id", the username for "username", and null for any other
     * type; a null infoType throws.
     */
    public String infoUser(String infoType){
        String info = null;
        if(infoType.equals("id")){
            info = session().getUser(context).userId;
        }else if(infoType.equals("username")){
            info = session().getUser(context).username;
        }

        return info;
    }

    public void initialize() {
        // Loads the user first so that showWelcome, through isLogged, sees any stored login.
        session().getUser(context);
        showWelcome();
        Log.d(TAG, "Initialize DorreniaSDK...");
    }




    public boolean isLogged(){
        // A user counts as logged in when its id is non-null; the username is not checked.
        User user = session().getUser(context);
        if(user.userId != null){
            return true;

        }else{
            return false;
        }
    }

    public void logout() {
        // Cleared before the session logout so the next login shows the greeting again.
        alreadyShowedWelcome = false;

        session().logout(context.getApplicationContext());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7152015 is the result code of a successful login
        if( resultCode == 7152015){
            // Id and username come from extras on the returned Intent; a missing extra leaves that
            // field null.
            String userId = data.getStringExtra("idUser");
            String username =  data.getStringExtra("username");
            User user = new User();
            user.userId = userId;
            user.username = username;

            session().setUser(user, context);
        }
    }

    public void setContext() {
        Activity currentActivity = UnityPlayer.currentActivity;
        context = currentActivity.getBaseContext();
        Log.d(TAG, "setContext...");
    }

    public void showInstantReward() {
        // When offline this only logs; otherwise the current activity goes to the reward task at
        // index 0 of its argument list.
        if(NetworkUtils.isOnline()) {
            RequestRewardTask rewardTask = new RequestRewardTask();
            Activity activity = UnityPlayer.currentActivity;
            ArrayList args = new ArrayList();
            args.add(0, activity);
            rewardTask.execute(args);

        }
        Log.d(TAG, "ShowSponsoredReward...Start");
    }

    public void showDorreniaSubscription() {
        if (NetworkUtils.isOnline()){
            final Activity activity = UnityPlayer.currentActivity;
            getInstance();

            // Only users without a stored id get the prompt, and only when the session says it is
            // due; the integration check then reports a URL back through IntegrationCallback.
            if(session().getUser(activity).userId == null && session().shouldShowSubscription(activity)){
                new VerifyIntegrationTask(new IntegrationCallback(this, activity)).execute(activity);
            }
        }

        Log.d(TAG, "ShowDorreniaSubscription...Start");
    }

    public void showViewLogin() {
        // Offline: an alert is posted to the UI thread. Online: if the package named pkg is
        // installed, JTActivity opens for a result, whose login reply arrives in onActivityResult
        // with the same code; otherwise the in-app Browser opens.
        if (!NetworkUtils.isOnline()) {
            Activity activity = UnityPlayer.currentActivity;
            activity.runOnUiThread(new Thread(new ConnectionErrorRunnable(this)));

        } else {
            final Activity activity = UnityPlayer.currentActivity;
            Intent intent = null;
            String pkg = "com.dorrenia";

            try {
                PackageManager pm = context.getPackageManager();
                // getPackageInfo throws NameNotFoundException when pkg is absent, which selects
                // the Browser branch below.
                pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);

                intent = new Intent(activity, JTActivity.class);
                activity.startActivityForResult(intent, 7152015);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "The device does not have the dorrenia application - " + e.getMessage());

                intent = new Intent(activity, Browser.class);
                // Without an authType extra, Browser falls back to 2, the plain-page mode.
                intent.putExtra("URL", "facebook");
                activity.startActivity(intent);
            }
        }
    }

    public void showWelcome() {
        final Activity activity = UnityPlayer.currentActivity;

        // Shown at most once until logout; logged-out users never see it.
        if(isLogged() && !alreadyShowedWelcome) {
            Log.d(TAG, "ShowWelcome...");
            alreadyShowedWelcome = true;
            WelcomePopupWindow.create(activity).show();
        }
    }

}
