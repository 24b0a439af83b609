/*
 * Exercises the navigation drawer and the back-to-exit behaviour of Homepage. tapRow() is shared
 * with AdsTest. It looks a title up in the drawerItems array, opens the drawer, scrolls the
 * RecyclerView so the row gets laid out, and sends a real down and up touch, so the app's own
 * touch handling picks the action. Each test then inspects the intent returned by nextStarted(), a
 * toast, or the screen that opened. The offline and no-mail-app cases change Robolectric's
 * environment before the tap.
 */
package com.raldera.tweakstudy1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.raldera.tweakstudy1.Util.sharedpreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** About us, contact/rate/like/share, more apps, logout, leave. */
public class DrawerTest extends JobTest {
    Context context = RuntimeEnvironment.getApplication();

    /** Opens the drawer and taps the row showing the title (null: the header) as a finger does. */
    static void tapRow(Homepage home, String title) {
        // The adapter position is the array index plus one, because position 0 is the header; a
        // title missing from the array gives indexOf -1, so position 0, and the text check below
        // then fails.
        int position = title == null ? 0
                : Arrays.asList(home.getResources().getStringArray(R.array.drawerItems)).indexOf(title) + 1;
        ((DrawerLayout) home.findViewById(R.id.DrawerLayout)).openDrawer(GravityCompat.START);
        RecyclerView drawer = home.findViewById(R.id.RecyclerView);
        // Scrolling first gives the row a view, since findViewByPosition returns null for rows
        // that are not laid out.
        drawer.scrollToPosition(position);
        // Idling the looper for a second lets the drawer's opening and the layout pass finish
        // before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = drawer.getLayoutManager().findViewByPosition(position);
        if (title != null) {
            assertEquals(title, ((TextView) row.findViewById(R.id.rowText)).getText().toString());
        }
        // Aims at the row's centre in the RecyclerView's coordinates, because getLeft and getTop
        // are relative to the parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make up the tap the RecyclerView
        // receives.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted, such as starting the chosen screen, before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Homepage home() {
        signIn();
        return open(Homepage.class);
    }

    @Test
    public void aboutUsLoadsTheAboutPage() {
        tapRow(home(), "About Us");
        AboutUsActivity about = open(AboutUsActivity.class, nextStarted());
        WebView page = about.findViewById(R.id.web);
        assertEquals("http://apps-host.example/apps/tweakstudy.php?appname=tweakstudy&version=1.0&os=android",
                shadowOf(page).getLastLoadedUrl());
        // a redirect starts a second load before the first finishes
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Two page starts come before one finish, as with a redirect, and afterwards no dialog may
        // still be showing.
        client.onPageStarted(page, "http://apps-host.example/a", null);
        client.onPageStarted(page, "http://apps-host.example/b", null);
        client.onPageFinished(page, "http://apps-host.example/b");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void contactRateLikeAndShareStartTheirIntents() {
        Homepage home = home();
        tapRow(home, "Contact Us");
        // Contact Us starts a chooser, and the mail intent is carried in its EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Contact Enquiry From Tweak Study App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        tapRow(home, "Rate Us");
        assertEquals("market://details?id=com.raldera.tweakstudy1&hl=en", nextStarted().getDataString());
        tapRow(home, "Like Us");   // no Facebook app installed: the web page
        assertEquals("https://www.facebook.com/examplepage", nextStarted().getDataString());
        tapRow(home, "Share via");
        // Share via also goes through a chooser that wraps the text intent.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.sharemessage2), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactWithNothingToTakeTheMailShowsAToast() {
        Homepage home = home();
        // Robolectric then refuses intents that nothing installed resolves, the chooser included
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(home, "Contact Us");
        // The refused start must turn into a toast, and no activity start is recorded.
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void moreAppsListsTheServersOtherAppsAndOpensTheirStorePage() {
        tapRow(home(), "More Apps");
        MoreApps2 more = open(MoreApps2.class, nextStarted());
        // shown() joins texts in view order, so this fixes both which apps are listed and their
        // order, and the app itself must not be among them.
        assertTrue(shown(more).contains("Speed Dial Free\nSpeed Dial Lite\nTweak Quiz\n"));
        assertFalse(shown(more).contains("Tweak Study"));
        ((ListView) more.findViewById(R.id.listview)).getChildAt(2).performClick();
        assertEquals("market://details?id=com.raldera.tweakquiz", nextStarted().getDataString());
    }

    @Test
    public void moreAppsWithoutNetworkShowsTheOfflineList() {
        // With no active network, the screen must fall back to its built-in list of two entries.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapRow(home(), "More Apps");
        MoreApps2 more = open(MoreApps2.class, nextStarted());
        assertTrue(shown(more).contains("Speed Dial Free\nSpeed Dial Lite\n"));
        assertFalse(shown(more).contains("Tweak Quiz"));
        ((ListView) more.findViewById(R.id.listview)).getChildAt(1).performClick();
        // The offline entries open a web store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.raldera.speeddial.lite",
                nextStarted().getDataString());
    }

    @Test
    public void moreAppsClosedWhileLoadingTakesItsDialogAlong() {
        // Built directly, without the drawer, so the loading dialog is reached while its task is
        // still queued, since nothing has run the paused executor yet.
        ActivityController<MoreApps2> more = Robolectric.buildActivity(MoreApps2.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        more.destroy();   // e.g. turned while the list loads
        // Destroying the activity must dismiss its dialog.
        assertFalse(loading.isShowing());
        // Running the queued load after destruction must not fail.
        settle();
    }

    @Test
    public void logoutForgetsTheUserAndTheFacebookTokenAndStartsLoginInACleanTask() {
        // Signs in through Facebook, so logout has a token and a facebook login type to clear.
        open(Login.class).findViewById(R.id.login_button).performClick();
        settle();
        Homepage home = open(Homepage.class, nextStarted());
        assertEquals("facebook", sharedpreference.getvalue(sharedpreference.logintype, context));
        tapRow(home, "Logout");
        // Logout must empty the whole tweakstudy preferences file, not only the user keys.
        assertTrue(context.getSharedPreferences("tweakstudy", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());
        Intent login = nextStarted();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The two flags together start Login as the only screen of a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        Homepage home = home();
        // The first back only warns. Once two seconds have passed the warning has expired, so the
        // second back warns again instead of leaving, and only the third, inside the new window,
        // finishes.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
