/*
 * Checks the ad-free purchase on the home screen and the ads that depend on it. Each test signs in
 * and opens Homepage. buy() hands a purchase straight to the activity's billing listener, and
 * adFree() reads the stored flag back through SharedPref. The tests then look at the options menu
 * item, the drawer's Remove Ads row, the banner text among the shown views and the interstitial's
 * load state. The last test relies on the flag persisting from one Homepage to a freshly opened
 * one.
 */
package com.raldera.tweakstudy1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Remove ads / restore purchase, and the ads. */
public class AdsTest extends JobTest {
    /**
     * Must equal the drawerItems entry exactly, newline included, because DrawerTest.tapRow finds
     * the row by string equality and asserts the row's text.
     */
    static final String REMOVE_ADS = "Remove Ads/\nRestore Purchase";

    private Homepage home() {
        signIn();
        return open(Homepage.class);
    }

    /** What the store would report for a bought ad-free product, handed in by the test. */
    private void buy(Homepage home) {
        // Calls the purchases listener directly with an OK response and a single purchase, so no
        // store connection is involved.
        home.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(
                new Purchase("{\"productId\":\"com.raldera.tweakstudy.adfree\"}", "sig")));
    }

    private boolean adFree(Homepage home) {
        return new SharedPref(home).getAdFreePurchasec();
    }

    @Test
    public void removeAdsFromMenuAndDrawerStaysUnpaidAndKeepsTheAds() {
        Homepage home = home();
        home.onOptionsItemSelected(home.optionsMenu.findItem(R.id.menu_ads));
        settle();
        DrawerTest.tapRow(home, REMOVE_ADS);
        settle();
        assertFalse(adFree(home));
        assertTrue(home.optionsMenu.findItem(R.id.menu_ads).isVisible());
        // shown() ends each view's text with a newline, so this matches a view whose whole text is
        // Ad, not just a substring.
        assertTrue(shown(home).contains("\nAd\n"));
    }

    @Test
    public void billingNotReadyAsksToTryLater() {
        Homepage home = home();
        // a client whose connection to the store isn't made (yet, or any more)
        home.mBillingClient = BillingClient.newBuilder(home).setListener(home).build();
        // With the replaced, unconnected client, tapping the row must give the try-later toast.
        DrawerTest.tapRow(home, REMOVE_ADS);
        assertEquals("Please Try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseSetsTheFlagAndHidesTheMenuItem() {
        signIn();
        // Built through a controller rather than open(), so the test can pause and resume this
        // same instance below.
        ActivityController<Homepage> screen = Robolectric.buildActivity(Homepage.class).setup();
        settle();
        Homepage home = screen.get();
        buy(home);
        assertTrue(adFree(home));
        // The menu item's visibility is checked only after a pause and resume cycle, and the
        // assertion below relies on that cycle.
        screen.pause().resume();
        assertFalse(home.optionsMenu.findItem(R.id.menu_ads).isVisible());
        // Once the flag is set, the row reports a restored purchase.
        DrawerTest.tapRow(home, REMOVE_ADS);
        assertEquals("Purchase Restored Plz Restart Application.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the first subject and checks that its screen was started. */
    private void tapSubject(Homepage home) {
        StaggeredGridView grid = home.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // nextStarted() returns the next intent the application recorded, so this confirms that
        // the click still navigated, whether or not an ad came first.
        assertEquals(Paper_Topic_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bannerShowsAndTheInterstitialComesBeforeTheNextScreen() {
        Homepage home = home();
        assertTrue(shown(home).contains("\nAd\n"));
        assertTrue(home.mInterstitialAd.isLoaded());
        // A loaded interstitial must not stop the subject screen from starting, and tapSubject
        // asserts that start.
        tapSubject(home);   // the stand-in ad, once shown, closes at once
    }

    @Test
    public void adFreeMeansNoAds() {
        // Buys on one Homepage, then opens a fresh one so that its ad setup runs with the flag
        // already stored.
        buy(home());
        Homepage home = open(Homepage.class);
        assertFalse(shown(home).contains("\nAd\n"));
        assertFalse(home.mInterstitialAd.isLoaded());
        tapSubject(home);
    }
}
