// Stand-in for Google Play Billing's BillingConfigResponseListener: hears the billing config.
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
