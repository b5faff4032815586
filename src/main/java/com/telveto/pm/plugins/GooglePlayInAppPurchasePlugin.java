/*
 * Connects to Google Play Billing and serves product lookups, purchases, owned-purchase queries,
 * consumption and the billing country to the plugin caller, each answered through a PluginResult.
 * init builds the single BillingClient and must run first, since every other call except purchase
 * checks that client. getProducts caches ProductDetails in _products, which purchase and
 * onPurchasesUpdated look up by id, so a product must be fetched before it is bought. purchase
 * stores one pending (productId, result) pair that the asynchronous onPurchasesUpdated callback
 * answers and clears. Lifecycle steps are sent as local broadcasts that
 * GooglePlayFacebookLoggerPlugin receives.
 */
package com.telveto.pm.plugins;

import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePlayInAppPurchasePlugin extends InAppPurchasePlugin implements PurchasesUpdatedListener {

    /**
     * Actions for the local broadcasts sent through triggerEvent. GooglePlayFacebookLoggerPlugin
     * registers receivers for these same three names, so renaming one changes both sides.
     */
    public static final String EVENT_INIT = "GooglePlayInAppPurchaseEventInit";
    public static final String EVENT_PURCHASE_INITIATED = "GooglePlayInAppPurchaseEventPurchaseInitiated";
    public static final String EVENT_PURCHASE_COMPLETE = "GooglePlayInAppPurchaseEventPurchaseComplete";

    public static final String TAG = "InApp";

    /**
     * Replaced by each successful getProducts call, so lookups only see products from the most
     * recent query.
     */
    private List<ProductDetails> _products;
    private BillingClient _billingClient;
    /**
     * At most one purchase is pending at a time. It pairs the requested product id with the result
     * that onPurchasesUpdated must answer.
     */
    private Pair<String, PluginResult> _purchasePluginResult;

    /**
     * Reads the one-time purchase offer, which fits the INAPP products queried here. The title is
     * written under both "title" and "name". Any exception is printed, and the object is returned
     * with only the keys put before the failure.
     */
    private JSONObject serializeProduct(ProductDetails productDetail) {
        JSONObject item = new JSONObject();
        try {
            item.put("productId", productDetail.getProductId());
            item.put("title", productDetail.getTitle());
            item.put("name", productDetail.getTitle());
            item.put("description", productDetail.getDescription());
            item.put("currencyCode", productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            item.put("price", productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());
            // Price in millionths of the currency unit; for example, 1.99 is 1990000.
            item.put("priceMicros", productDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    private JSONObject serializePurchase(Purchase purchase) {
        JSONObject item = new JSONObject();
        try {
            item.put("transactionId", purchase.getOrderId());
            // Only the first SKU is reported, even when a purchase covers several.
            item.put("productId", purchase.getSkus().get(0));
            item.put("signature", purchase.getSignature());
            item.put("receipt", purchase.getOriginalJson());
            item.put("purchaseToken", purchase.getPurchaseToken());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Linear search of the cached list. It returns null when getProducts has not run yet or the id
     * was not in the last query.
     */
    private ProductDetails getProductById(String productId) {
        if (_products != null) {
            for (ProductDetails productDetail : _products) {
                if (productDetail.getProductId().equals(productId)) {
                    return productDetail;
                }
            }
        }
        return null;
    }

    private Purchase getPurchaseByProductId(List<Purchase> purchases, String productId) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Returns the first purchase whose SKU list contains the id, not necessarily one
                // in the PURCHASED state.
                if (purchase.getSkus().contains(productId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private void triggerEvent(Intent intent) {
        // The synchronous send runs every receiver before returning, so the logger plugin has
        // handled the event before the caller's result is sent after it.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Updates that arrive with no pending purchase are ignored.
        if (_purchasePluginResult != null) {
            String productId = _purchasePluginResult.first;
            PluginResult pluginResult = _purchasePluginResult.second;
            ProductDetails productDetail = getProductById(productId);
            // Success needs a purchase for the pending product in the PURCHASED state. If the list
            // holds only other products or a PENDING purchase, neither success nor error is
            // called, yet the pending pair is still cleared below.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSkus().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Intent broadcast = new Intent(EVENT_PURCHASE_COMPLETE);
                        // Sends the formatted price string and the currency code that the logger
                        // plugin parses back into a number.
                        broadcast.putExtra("price", productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        broadcast.putExtra("currency", productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        broadcast.putExtra("productId", productId);
                        triggerEvent(broadcast);
                        pluginResult.success(serializePurchase(purchase));
                        break;
                    }
                }
            } else {
                // Every non-OK code, including the user cancelling, passes the library's message
                // and code through.
                pluginResult.error(billingResult.getDebugMessage(), billingResult.getResponseCode());
            }
            // Cleared after every update so that a later update cannot answer this result again.
            _purchasePluginResult = null;
        }
    }

    @Override
    public void init(PluginOption option, final PluginResult result) throws Exception {
        // Only the first call builds and connects. Later calls succeed right away, even if the
        // first connection has not finished or has failed.
        if (_billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(getActivity());
            builder.setListener(this);
            // Lets purchases come back in the PENDING state. onPurchasesUpdated and getPurchases
            // accept only PURCHASED ones.
            builder.enablePendingPurchases();
            _billingClient = builder.build();
            _billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        Intent broadcast = new Intent(EVENT_INIT);
                        // Broadcast before answering, so the logger plugin creates its
                        // AppEventsLogger before the caller can start a purchase.
                        triggerEvent(broadcast);
                        result.success();
                    } else {
                        result.error(billingResult.getDebugMessage(), billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.v(TAG, "[IAP] onBillingServiceDisconnected");
                    // Reported through the same result object that setup answers.
                    result.error("Billing service disconnected");
                }
            });
        } else {
            result.success();
        }
    }

    /**
     * Builds one INAPP query entry for each requested id, keeping the caller's order.
     */
    protected List<QueryProductDetailsParams.Product> _getProductDetail(List<String> productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        return products;
    }

    public void getCountryCode(PluginOption option, PluginResult result) {
        // The client is assigned in init before its connection completes, so being non-null does
        // not by itself mean it is connected.
        if (_billingClient != null) {
            GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
            _billingClient.getBillingConfigAsync(params, new BillingConfigResponseListener() {
                @Override
                public void onBillingConfigResponse(@NonNull BillingResult billingResult, @Nullable BillingConfig billingConfig) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                        String countryCode = billingConfig.getCountryCode();
                        JSONObject iap = new JSONObject();
                        try {
                            // The reply has the form {"code":"US","iso":"alpha-2"}, with the code
                            // taken from the Play billing config.
                            iap.put("code", countryCode);
                            iap.put("iso", "alpha-2");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        result.success(iap);
                    } else {
                        result.error(billingResult.getDebugMessage(), billingResult.getResponseCode());
                    }
                }
            });
        } else {
            result.error(ErrorCode.NotInitialized.getMessage(), ErrorCode.NotInitialized.getCode());
        }
    }

    @Override
    public void getProducts(PluginOption option, final PluginResult result) throws Exception {
        if (_billingClient != null) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(_getProductDetail(option.getArrayString("productIds")))
                            .build();

            _billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The whole cache is replaced, so ids missing from this query can no
                        // longer be bought until they are fetched again.
                        _products = list;
                        JSONArray productsDetail = new JSONArray();
                        for (ProductDetails productDetail : _products) {
                            productsDetail.put(serializeProduct(productDetail));
                        }
                        result.success(productsDetail);
                    } else {
                        result.error(billingResult.getDebugMessage(), billingResult.getResponseCode());
                    }
                }
            });

        } else {
            result.error(ErrorCode.NotInitialized.getMessage(), ErrorCode.NotInitialized.getCode());
        }
    }

    @Override
    public void getPurchases(PluginOption option, final PluginResult result) throws Exception {
        if (_billingClient != null) {
            _billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                JSONArray purchases = new JSONArray();
                                for (Purchase purchase : list) {
                                    // Purchases that are still pending are left out of the
                                    // returned array.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        purchases.put(serializePurchase(purchase));
                                    }
                                }
                                result.success(purchases);
                            } else {
                                result.error(billingResult.getDebugMessage(), billingResult.getResponseCode());
                            }
                        }
                    });
        } else {
            result.error(ErrorCode.NotInitialized.getMessage(), ErrorCode.NotInitialized.getCode());
        }

    }

    @Override
    public void purchase(PluginOption option, PluginResult result) throws Exception {
        String productId = option.getString("productId");
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                        Arrays.asList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(getProductById(productId))
                                .build()))
                .build();
        // An earlier purchase that has not been answered is failed before being replaced, so its
        // caller is not left waiting.
        if (_purchasePluginResult != null) {
            _purchasePluginResult.second.error();
        }
        _purchasePluginResult = new Pair<>(productId, result);
        // The initiated event is sent before the billing UI launches, so the checkout is logged
        // even if the flow is cancelled.
        Intent broadcast = new Intent(EVENT_PURCHASE_INITIATED);
        broadcast.putExtra("productId", productId);
        triggerEvent(broadcast);
        _billingClient.launchBillingFlow(getActivity(), flowParams);

    }

    /**
     * Consumes the first owned INAPP purchase that contains the product id. It first queries owned
     * purchases, then consumes by purchase token, and answers with the serialized purchase. If
     * nothing owned matches, it answers with an error that has no message.
     */
    @Override
    public void consume(PluginOption option, final PluginResult result) throws Exception {
        if (_billingClient != null) {
            final String productId = option.getString("productId");
            _billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                Purchase purchase = getPurchaseByProductId(list, productId);
                                if (purchase != null) {
                                    ConsumeParams consumeParams =
                                            ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();
                                    _billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // The purchase serialized here is the one found
                                                // before consumption, so its fields describe the
                                                // purchase that was just consumed.
                                                result.success(serializePurchase(purchase));
                                            } else {
                                                result.error(billingResult.getDebugMessage());
                                            }
                                        }
                                    });
                                } else {
                                    result.error();
                                }
                            } else {
                                result.error(billingResult.getDebugMessage(), billingResult.getResponseCode());
                            }
                        }
                    });
        } else {
            result.error(ErrorCode.NotInitialized.getMessage(), ErrorCode.NotInitialized.getCode());
        }
    }
}
