/*
 * Wraps one private preferences file so that login state, pedometer data and the ad-free purchase
 * flag persist across app launches. Each getter reads its key and returns a default when the key
 * was never written: false for booleans, an empty string for strings and 0 for the step reading.
 * Each setter writes through the single shared editor and commits at once, so a value is on disk
 * when the setter returns.
 */
package com.raldera.tweakstudy1;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    private SharedPreferences preferences;
    /**
     * A single editor is created in the constructor and reused by every setter. Each put is
     * followed by its own commit.
     */
    private SharedPreferences.Editor editor;
    /**
     * These fields hold preference key names, not values. A getter and a setter pair up only by
     * using the same key.
     */
    private String isFirstTimeOpen = "isFirstTimeOpen";
    private String currentUser = "currentUser";
    private String currentName = "currentName";
    private String currentUserId = "currentUserId";
    private String pedometerState = "pedometerState";
    private String pedometerReading = "pedometerReading";

    public SharedPref(Context c) {
        // MODE_PRIVATE is a static constant reached through the instance. It keeps the file
        // readable only by this app.
        preferences = c.getSharedPreferences("healthMonitorPref", c.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean getIsFirstTimeOpen() {
        return preferences.getBoolean(isFirstTimeOpen, false);
    }

    public void setIsFirstTimeOpen(boolean input) {
        editor.putBoolean(isFirstTimeOpen, input);
        // commit writes synchronously on the calling thread. Its boolean result is not checked
        // here.
        editor.commit();
    }

    public String getCurrentUser() {
        return preferences.getString(currentUser, "");
    }

    public void setCurrentUser(String input) {
        editor.putString(currentUser, input);
        editor.commit();
    }

    public String getCurrentUserId() {
        return preferences.getString(currentUserId, "");
    }

    public void setCurrentUserId(String input) {
        editor.putString(currentUserId, input);
        editor.commit();
    }

    public String getPedometerState() {
        return preferences.getString(pedometerState, "");
    }

    public void setPedometerState(String input) {
        editor.putString(pedometerState, input);
        editor.commit();
    }

    /**
     * Returns 0 both when no reading was ever stored and when 0 was stored, so the two cases
     * cannot be told apart.
     */
    public int getPedometerReading() {
        return preferences.getInt(pedometerReading, 0);
    }

    public void setPedometerReading(int input) {
        editor.putInt(pedometerReading, input);
        editor.commit();
    }

    public void setCurrentName(String input) {
        editor.putString(currentName, input);
        editor.commit();
    }

    public String getCurrentName() {
        return preferences.getString(currentName, "");
    }

    /**
     * The key comes from Functions.PRODUCT_AD_FREE, not from a field here. A null argument throws
     * NullPointerException when it is unboxed for putBoolean.
     */
    public void setAdFreePurchased(Boolean input) {
        editor.putBoolean(Functions.PRODUCT_AD_FREE, input);
        editor.commit();
    }

    public Boolean getAdFreePurchasec() {
        return preferences.getBoolean(Functions.PRODUCT_AD_FREE, false);
    }
}
