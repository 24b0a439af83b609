package com.raldera.tweakstudy1.Util;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raldera.tweakstudy1.R;

/**
 * The base of the screens that show a banner ad.
 */
public class NEWAppCompactActivity extends AppCompatActivity {

    /**
     * Binds the layout's banner itself, since callers pass a field that is never bound, and loads
     * it when the isads string is "YES" or "TEST"; "TEST" also registers the test devices.
     */
    public void setad(AdView adView) {
        adView = (AdView) findViewById(R.id.adView);
        String isads = getResources().getString(R.string.isads);
        if (isads.equals("YES") || isads.equals("TEST")) {
            AdRequest.Builder adRequest = new AdRequest.Builder();
            if (isads.equals("TEST")) {
                adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                adRequest.addTestDevice(allcontrols.getdeviceid(getContentResolver()));
            }
            adView.loadAd(adRequest.build());
        }
    }
}
