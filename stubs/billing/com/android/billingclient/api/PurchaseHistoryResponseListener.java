// Stand-in for the Google Play Billing Library's PurchaseHistoryResponseListener: receives the
// (always empty) purchase history from the stand-in BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
