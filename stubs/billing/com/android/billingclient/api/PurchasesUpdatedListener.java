// Stand-in for the Google Play Billing Library's PurchasesUpdatedListener: receives the outcome
// of a purchase attempt from the stand-in BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
