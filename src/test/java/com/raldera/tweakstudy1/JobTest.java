package com.raldera.tweakstudy1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.BackendServer;

import java.util.ArrayList;
import java.util.List;

/**
 * What the job tests share: the backend stand-in, AsyncTasks run on demand, and reading what a
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    PausedExecutorService executor;

    @Before
    public void startBackend() {
        BackendServer.start();
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        AppMsg.cancelAll();
        // an installed app is always signed; Robolectric's package has no signature of its own
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.raldera.tweakstudy1").signatures =
                new Signature[] {new Signature("0123456789abcdef")};
    }

    /** Runs the started AsyncTasks and the main looper until nothing is left. */
    void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen; the messages of earlier screens go, so that its own show at once. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        AppMsg.cancelAll();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Signs in the seeded user "student" as Login does. */
    void signIn() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        sharedpreference.setusername("1", context);
        sharedpreference.setvalue(sharedpreference.User, "student", context);
        sharedpreference.setvalue(sharedpreference.EmailID, "student@example.com", context);
        sharedpreference.setvalue(sharedpreference.logintype, "normaluser", context);
    }

    /** Every text shown in the activity's window, messages included. */
    static String shown(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Posts a form to the backend stand-in as the app does; returns the first row of the reply. */
    static JSONObject post(String action, String... fields) throws JSONException {
        List<param> form = new ArrayList<>();
        form.add(new param("action", action));
        for (int i = 0; i < fields.length; i += 2) {
            form.add(new param(fields[i], fields[i + 1]));
        }
        return new geturl().makeHttpRequestpost(RuntimeEnvironment.getApplication().getString(R.string.url), form)
                .getJSONArray("data").getJSONObject(0);
    }

    Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
