// Stand-in for Google Play Billing's BillingClient: a store that sells the one-time products of its
// catalogue (stubs/play-console/products.json, standing for the Play Console, read relative to the
// project) and records what the app owns. Answers arrive later on the main thread. The store answers
// unpaid: a billing flow ends USER_CANCELED, unless a test's own payNextFlow call makes it pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final String TAG = "BillingClient";
    private static final String CATALOGUE = "stubs/play-console/products.json";

    // The store's side, for one app at a time: what it owns, and whether its next flow pays
    private static Context storeApp;
    private static List<Purchase> owned;
    private static boolean nextFlowPays;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build does not need it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Play Billing's build throws IllegalArgumentException when no listener was set or pending
         * purchases were not enabled; this stub builds in either case.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** Not a Play Billing member: a test's own call, after which this app's next billing flow pays. */
    public static void payNextFlow(Context context) {
        owned(context);
        nextFlowPays = true;
    }

    private static List<Purchase> owned(Context context) {
        if (context.getApplicationContext() != storeApp) {
            storeApp = context.getApplicationContext();
            owned = new ArrayList<>();
            nextFlowPays = false;
        }
        return owned;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        // Setup always finishes OK here, on the main looper, so a connection can't fail or be
        // lost.
        main.post(() -> listener.onBillingSetupFinished(ok()));
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        // The country comes from the device's default locale, whereas Play Billing gives the
        // country of the user's Play account.
        final BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        main.post(() -> listener.onBillingConfigResponse(ok(), config));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        try {
            final JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
            for (QueryProductDetailsParams.Product product : params.productList) {
                for (int i = 0; i < catalogue.length(); i++) {
                    if (catalogue.getJSONObject(i).getString("productId").equals(product.productId)) {
                        found.add(new ProductDetails(catalogue.getJSONObject(i)));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Can't read the catalogue " + CATALOGUE, e);
        }
        main.post(() -> listener.onProductDetailsResponse(ok(), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>(owned(context));
        main.post(() -> listener.onQueryPurchasesResponse(ok(), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> owned = owned(context);
        // No purchase screen is shown. Unless payNextFlow was called for this app, the flow ends
        // USER_CANCELED with null purchases, and launchBillingFlow itself still returns OK.
        if (!nextFlowPays) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid"), null));
            return ok();
        }
        nextFlowPays = false;
        final Purchase purchase;
        try {
            final String json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", params.productDetailsParamsList.get(0).productDetails.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
            // The store signs its record; the stand-in holds no key, so a digest of the record stands in
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            // The signature is a Base64 SHA-256 digest of the record, not a Play signature, so it
            // can't be verified with the app's public key.
            purchase = new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        owned.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        final BillingResult result = owned(context).removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken))
                ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The purchase is not owned");
        main.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }
}
