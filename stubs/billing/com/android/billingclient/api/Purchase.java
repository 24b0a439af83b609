// Stand-in for the Google Play Billing Library's Purchase: a purchase record built from its
// JSON text; getSku() reads the "productId" field.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    /** The "productId" of the JSON, or "" when it is missing or the JSON can't be read. */
    public String getSku() {
        try {
            return new JSONObject(originalJson).optString("productId", "");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
