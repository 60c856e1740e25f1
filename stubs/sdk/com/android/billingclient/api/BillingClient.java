/*
 * Stand-in for Play Billing's client, whose billing service can't be reached here; it has only the
 * members IapManager calls. It answers through the app's listeners on the main looper: a connection
 * finishes OK; a product query returns a product for each id asked, with the type asked; every
 * purchase flow is answered unpaid (USER_CANCELED); consume and acknowledge answer ITEM_NOT_OWNED,
 * since nothing was bought. It signs nothing. Two test hooks stand for what the service alone
 * does, called on the main looper: deliverPurchase hands the app a purchase, disconnect drops the
 * connection.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private BillingClientStateListener mStateListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        mStateListener = listener;
        post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        mStateListener = null;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProductList) {
            productDetailsList.add(new ProductDetails(product.mProductId, product.mProductType));
        }
        Log.i(TAG, "queryProductDetailsAsync " + productDetailsList.size() + " products");
        post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK),
                new QueryProductDetailsResult(productDetailsList)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow " + params.mProductDetailsParamsList.get(0).mProductDetails.getProductId());
        post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.i(TAG, "consumeAsync " + params.mPurchaseToken);
        post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED),
                params.mPurchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Log.i(TAG, "acknowledgePurchase " + params.mPurchaseToken);
        post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED)));
    }

    /** Test hook: the service hands the app a purchase, as after a paid flow. */
    public void deliverPurchase(Purchase purchase) {
        mPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(purchase));
    }

    /** Test hook: the service drops the connection. */
    public void disconnect() {
        mStateListener.onBillingServiceDisconnected();
    }
}
