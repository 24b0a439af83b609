// Stand-in for the Google Play Billing Library's BillingFlowParams: holds the product id and
// type of a purchase attempt for the stand-in BillingClient.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static final class Builder {
        private String sku;
        private String type;

        private Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final String sku;
    private final String type;

    private BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
