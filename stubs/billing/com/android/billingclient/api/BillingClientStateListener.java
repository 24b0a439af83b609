// Stand-in for the Google Play Billing Library's BillingClientStateListener: told when the
// stand-in BillingClient has connected or lost its connection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
