package com.raldera.tweakstudy1;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application: records each screen and event it is told of to the log.
 */
public class TweakStudyApplication extends Application {

    public void sendanalyticactivity(String screen) {
        Log.i("analytics", "screen: " + screen);
    }

    public void senteventinfo(String event) {
        Log.i("analytics", "event: " + event);
    }
}
