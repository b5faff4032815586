// Stand-in for Google Play Billing's ProductDetails: one product of the store's catalogue, sold once
// at the one-time offer's price.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class ProductDetails {
    private final JSONObject entry;

    ProductDetails(JSONObject entry) {
        this.entry = entry;
    }

    public String getProductId() {
        return entry.optString("productId");
    }

    public String getTitle() {
        return entry.optString("title");
    }

    public String getDescription() {
        return entry.optString("description");
    }

    /**
     * Always gives an offer here, unlike Play Billing, which gives null for a product with no
     * one-time offer, such as a subscription.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return entry.optString("formattedPrice");
        }

        public String getPriceCurrencyCode() {
            return entry.optString("currencyCode");
        }

        public long getPriceAmountMicros() {
            return entry.optLong("priceMicros");
        }
    }
}
