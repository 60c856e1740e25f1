/*
 * Connects native game code to Google Play Billing for one-time purchases. A native call reaches
 * jniOnPay, which moves to the UI thread and runs onPurchase. onPurchase checks the connection,
 * looks the product up in productMap (filled by onQuery once setup succeeds), stores it in
 * iapProduct and launches the billing flow. Results arrive in purchasesUpdatedListener, are
 * checked against an RSA signature by SecurityTool, and are then consumed or acknowledged. Every
 * outcome ends in onPurchaseCallback, which clears iapProduct and passes the result to native code
 * on the GL thread, while billingClient, connectState and retryConnect hold the connection and
 * retry state across calls.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * While a purchase is running, iapProduct is non-null. Each ending path goes through
 * onPurchaseCallback(String, int, String), which sets it back to null.
 */
public class IapManager extends ManagerHelper {
    public static final String TAG = "IapManager";
    static final String SKU_DIAMOND1000 = "com.zg.fighter2019.diamond1000";
    static final String SKU_DIAMOND150 = "com.zg.fighter2019.diamond150";
    static final String SKU_DIAMOND20 = "com.zg.fighter2019.diamond20";
    static final String SKU_DIAMOND500 = "com.zg.fighter2019.diamond500";
    static final String SKU_DIAMOND65 = "com.zg.fighter2019.diamond65";
    static final String SKU_DIAMOND_PACKAGE = "com.zg.fighter2019.diamondpackage";
    static final String SKU_FIGHTER_PACKAGE = "com.zg.fighter2019.fighterpackage";
    /**
     * onQuery asks for every ID in this list as a one-time product. An ID missing from this list
     * never enters productMap, so onPurchase reports it as "Product not found".
     */
    static final String[] INAPP_SKUS = new String[]{SKU_DIAMOND20, SKU_DIAMOND65, SKU_DIAMOND150, SKU_DIAMOND500,
            SKU_DIAMOND1000, SKU_DIAMOND_PACKAGE, SKU_FIGHTER_PACKAGE};
    static final String[] SUBSCRIPTION_SKUS = new String[]{};
    static final String[] AUTO_CONSUME_SKUS = new String[]{
            SKU_DIAMOND20,
            SKU_DIAMOND65,
            SKU_DIAMOND150,
            SKU_DIAMOND500,
            SKU_DIAMOND1000,
            SKU_DIAMOND_PACKAGE,
            SKU_FIGHTER_PACKAGE
            };
    /**
     * Keyed by product ID and filled only by updateProductMap. It stays empty until the first
     * successful setup and query, so a purchase attempted before then fails the lookup.
     */
    private final HashMap<String, ProductDetails> productMap = new HashMap<String, ProductDetails>();
    private static IapManager m_instance = null;

    /**
     * Creates the instance lazily on first use. Because the method is synchronized, two threads
     * calling it for the first time at once still get the same instance.
     */
    public static synchronized IapManager Instance() {
        if (m_instance == null) {
            m_instance = new IapManager();
        }
        return m_instance;
    }

    /**
     * Native entry point. It only schedules onPurchase on the UI thread and returns before any
     * billing work starts, so the native side learns the result only through
     * nativePurchaseCallback.
     */
    public static void jniOnPay(String productId) {
        Instance().runOnUiThread(() -> {
            Instance().onPurchase(productId);
        });
    }

    /**
     * Uses the same UI-thread hop as jniOnPay.
     */
    public static void jniRefreshVip() {
        Instance().runOnUiThread(() -> {
            Instance().refreshVip();
        });
    }

    /**
     * Turns a Play Billing response code into text and logs it. For example, 7 gives "Item already
     * owned", and any code outside -2..8 keeps "Unknown".
     */
    public String billingMessage(int code) {
        String message = "Unknown";
        switch (code) {
            case 0:
                message = "Ok";
                break;
            case 1:
                message = "User canceled";
                break;
            case 2:
                message = "Service unavailable";
                break;
            case 3:
                message = "Billing unavailable";
                break;
            case 4:
                message = "Item unavailable";
                break;
            case 5:
                message = "Developer error";
                break;
            case 6:
                message = "Error";
                break;
            case 7:
                message = "Item already owned";
                break;
            case 8:
                message = "Item not owned";
                break;
            case -1:
                message = "Service disconnected";
                break;
            case -2:
                message = "Feature not supported";
                break;
        }
        onLog(TAG, "billingMessage: " + message);
        return message;
    }

    /**
     * Does nothing when no client exists, so a second call is harmless. Resetting connectState to
     * -1 and retryConnect to 0 lets a later onConnect start with a full set of retries.
     */
    void endConnect() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
            connectState = -1;
            retryConnect = 0;
        }
    }

    /**
     * Consumes the purchase so the same product can be bought again. The consume result, not the
     * purchase result, decides the final callback: OK reports 1, and any other code reports 0 with
     * a message such as "error-8".
     */
    void handleInApp(Purchase purchase){
        ConsumeParams consumeParams =
        ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int iResultCode = billingResult.getResponseCode();
                switch (iResultCode) {
                    case BillingClient.BillingResponseCode.OK:
                        onPurchaseCallback(iapProduct, 1, "ok");
                        break;
                    default:
						onPurchaseCallback(iapProduct,0,"error-"+iResultCode);
                        break;
                }
            }
        };
        // Runs asynchronously. iapProduct stays set until the listener above fires, so the match
        // check in onPurchaseCallback(ProductDetails, ...) still sees this product.
        billingClient.consumeAsync(consumeParams, listener);
    }

	/**
	 * Acknowledges only purchases that are in the PURCHASED state and not yet acknowledged. For
	 * any other state, this method returns without making a callback.
	 */
	void handleSubs(Purchase purchase){
		int purchaseState = purchase.getPurchaseState();

	    if (purchaseState == Purchase.PurchaseState.PURCHASED) {
	        if(!purchase.isAcknowledged()){
	            AcknowledgePurchaseParams acknowledgePurchaseParams =
	                    AcknowledgePurchaseParams.newBuilder()
	                    .setPurchaseToken(purchase.getPurchaseToken())
	                    .build();
	            // acknowledgePurchaseResponseListener handles the result and reports 1 on OK or 0
	            // with the code.
	            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
	        }
	    }
	}

   /**
    * connectState becomes 1 only in onBillingSetupFinished with an OK result.
    */
   public boolean isConnected() {
        return connectState == 1;
    }

    public boolean isConnecting() {
        return connectState == 9;
    }

    /**
     * The signature is checked against the raw purchase JSON exactly as Play returned it, using
     * the key embedded in SecurityTool.
     */
    public boolean isSignatureValid(@NonNull Purchase purchase){
        return SecurityTool.verifyPurchase(purchase.getOriginalJson(),purchase.getSignature());
    }

    /**
     * A retry happens only when a client exists and the last state is 0 (disconnected), so setup
     * failure (3) is never retried here. Because the test is <=, counts 0 to 3 pass: starting from
     * 0, a run of disconnects triggers four reconnects before the count reaches 4 and the test
     * fails.
     */
    public boolean needRetryConnect() {
        if (billingClient == null){
            return false;
        }
        if (connectState != 0) {
            return false;
        }
        return retryConnect <= RETRY_CONNECT_MAX;
    }

    /**
     * Returns null while mActivity is unset, that is, before onInit. Every purchase update from
     * this client is sent to purchasesUpdatedListener.
     */
    BillingClient obtainBillingClient() {
        if (billingClient == null && mActivity != null) {
            PendingPurchasesParams pendingPurchasesParams =
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
            billingClient = BillingClient.newBuilder(mActivity.getApplicationContext())
                            .setListener(purchasesUpdatedListener)
                            .enablePendingPurchases(pendingPurchasesParams)
                            .build();
        }
        return billingClient;
    }

    public int obtainConnectState() {
        return connectState;
    }

    /**
     * Returns null for an ID that no product-details query has returned.
     */
    ProductDetails obtainProduct(String productId) {
        if (productMap.containsKey(productId)) {
            return productMap.get(productId);
        }
        return null;
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    onLog(TAG,"onActivityResult");
    }

    /**
     * Reuses any existing client, so a retry reconnects the same instance. The state is marked 18
     * before startConnection, and both listener callbacks later overwrite it.
     */
    public void onConnect() {
        billingClient = obtainBillingClient();
        setConnectState(18);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                onLog(TAG,"onBillingServiceDisconnected");
                // The state must be 0 before onRetryConnect, because needRetryConnect retries only
                // from the disconnected state.
                setConnectState(0);
                onRetryConnect();
            }
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                onLog(TAG,"onBillingSetupFinished::" + billingResult.getResponseCode());
                // On OK, setting state 1 resets retryConnect and onQuery fills productMap. Any
                // other code leaves state 3, which is not retried automatically.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    // The BillingClient is ready. You can query purchases here.
                    setConnectState(1);
                    onQuery();
                }else{
                    setConnectState(3);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        endConnect();
        onLog(TAG,"onDestroy");
    }

	/**
	 * Product of the purchase in progress. Null means no purchase is running, and onPurchase
	 * refuses to start another while this is set.
	 */
	ProductDetails iapProduct = null;
	// Callback function for IAP products purchased and consumed: success: 1, error: 0
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				int responseCode = billingResult.getResponseCode();
				if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
					for (Purchase purchase : purchases) {
	onHandlePurchase(purchase);
					}
				} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
					//user canceled
					onPurchaseCallback(iapProduct,2,"User Canceled");
				} else {
					onPurchaseCallback(iapProduct,0,"error-"+responseCode);
				}
			}
	};

    /**
     * A purchase whose signature is invalid ends the flow with result 0 and is neither consumed
     * nor acknowledged. The product type comes from iapProduct, not from the purchase. Because
     * default falls into SUBS, any type other than INAPP is acknowledged instead of consumed.
     */
    public void onHandlePurchase(Purchase purchase){
        if (!isSignatureValid(purchase)){
            onPurchaseCallback(iapProduct,0,"Invalid signature");
            return;
        }

        String productType = iapProduct.getProductType();
        switch (productType) {
        default:
        case BillingClient.ProductType.SUBS:
            handleSubs(purchase);
            break;
        case BillingClient.ProductType.INAPP:
            handleInApp(purchase);
            break;
        }
    }

    @Override
	public void onInit(AppActivity activity) {
		super.onInit(activity);
        onConnect();
        onLog(TAG,"onInit");
    }

    @Override
    protected void onPause() {
		onLog(TAG,"onPause");
    }

    /**
     * Launches a flow for exactly one product. The purchase result arrives later in
     * purchasesUpdatedListener, not through this method.
     */
    public void onPay(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                      BillingFlowParams.ProductDetailsParams.newBuilder()
                         .setProductDetails(productDetails)
                         .build()
		);

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
		                                           .setProductDetailsParamsList(productDetailsParamsList)
		                                           .build();
		billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    /**
     * Every refusal before a flow starts reports result 3: not connected, unknown product, or a
     * purchase already in progress. The not-connected case also tries to reconnect, which only
     * happens when the state is 0.
     */
    public void onPurchase(String productId) {
		if(!isConnected()){
			onPurchaseCallback(productId, 3,"Not connected");
        	onRetryConnect();
			return;
		}

		onLog(TAG, "onPurchase::isReady"+productId);
		if(iapProduct == null) {
			iapProduct = obtainProduct(productId);
			if(iapProduct != null) {
				onPay(iapProduct);
				return;
			} else {
				onPurchaseCallback(productId,3,"Product not found");
				return;
			}
		} else {
			// The refusal must not clear the running purchase, whose result is still to come.
			ProductDetails running = iapProduct;
			onPurchaseCallback(productId,3,"Billing processing");
			iapProduct = running;
			return;
		}
    }

    /**
     * Forwards the result only when a purchase is in progress and its ID matches productDetails.
     * Otherwise the result is dropped without reaching native code.
     */
    public void onPurchaseCallback(ProductDetails productDetails, int result, String msg) {
        if (iapProduct != null) {
            String productId = iapProduct.getProductId();
            if (productDetails.getProductId().equals(productId)) {
		        onPurchaseCallback(productId, result, msg);
            }
        }
    }

    /**
     * Sends all INAPP_SKUS in one request, all typed as INAPP. The response code is not checked.
     * Returned products are merged into productMap, and an empty list leaves the map unchanged.
     */
    public void onQuery() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String item : INAPP_SKUS) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(item)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
                onLog(TAG,"onQuery::"+item);
        }

        QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
            new ProductDetailsResponseListener() {
                public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                     @NonNull QueryProductDetailsResult queryResult) {
                    List<ProductDetails> productDetailsList = queryResult.getProductDetailsList();
                    for (ProductDetails productDetails : productDetailsList) {
                        updateProductMap(productDetails);
                    }
                }
            }
        );
    }

    @Override
    protected void onResume() {
		onLog(TAG,"onResume");
    }

    /**
     * retryConnect is incremented before reconnecting, so it counts attempts made since the last
     * successful connection.
     */
    public void onRetryConnect() {
        onLog(TAG,"onRetryConnect::" + retryConnect +"::" + connectState);
        if (needRetryConnect()){
            ++retryConnect;
            onConnect();
        }
    }

    /**
     * Builds the client with the same settings as obtainBillingClient and connects only when no
     * client exists yet. It needs mActivity to be set already.
     */
    public void onStart(Application app) {
        if (billingClient == null) {
            PendingPurchasesParams pendingPurchasesParams =
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
            billingClient = BillingClient.newBuilder(mActivity.getApplicationContext())
                            .setListener(purchasesUpdatedListener)
                            .enablePendingPurchases(pendingPurchasesParams)
                            .build();
            onConnect();
        }
    }

    public void refreshVip() {
        // place for refresh vip
    }

    /**
     * Reaching state 1 resets the retry count, so a later disconnect gets a full set of reconnects
     * again.
     */
    public void setConnectState(int state) {
        connectState = state;
        if (connectState == 1){
            retryConnect = 0;
        }
    }

    /**
     * A later result for the same product ID replaces the earlier details.
     */
    void updateProductMap(ProductDetails productDetails){
        String productId = productDetails.getProductId();
        productMap.put(productId,productDetails);
        onLog(TAG, productId + "::" + productDetails.getName());
    }

    /**
     * Clears iapProduct on every call, even for results that are not forwarded. Results mean 0
     * error, 1 success, 2 canceled, and 3 refused before the flow started.
     */
    public void onPurchaseCallback(String productId, int result, String msg) {
        onLog(TAG, "onPurchaseCallback::sku:: " + productId + "state: " + result + "msg:: " + msg);
        iapProduct = null;
        // only results 0..3 are forwarded to native code
        if (result != 0 && result != 1 && result != 2 && result != 3) {
            return;
        }
        // The native side is called on the GL thread, the cocos2d-x update loop, rather than on
        // the billing callback thread.
        runOnGLThread(() -> nativePurchaseCallback(productId, result, msg));
    }

    /**
     * Implemented in the native library. In the code shown, it is called only through
     * runOnGLThread in onPurchaseCallback.
     */
    public static native void nativePurchaseCallback(String productId, int result, String msg);

    /**
     * With the <= test in needRetryConnect, this value allows four reconnects in a row.
     */
    private static final int RETRY_CONNECT_MAX = 3;
    private BillingClient billingClient = null;
    private int retryConnect = 0;
    // -1: none, 0: disconnected, 1: connected, 3: setup failed, 18: connecting
    private int connectState = -1;

    /**
     * Checks Play purchase signatures with SHA1withRSA and an embedded RSA public key. Every
     * failure returns false, except a missing algorithm, which is rethrown unchecked.
     */
    public static class SecurityTool {
    	private static final String TAG = "IABUtil/Security";
    	private static final String KEY_FACTORY_ALGORITHM = "RSA";
    	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
        /**
         * Base64-encoded X.509 public key, parsed again on every verification.
         */
        private static final String BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiX4IfMJYsHLapbAS3cYgz5gE79iTtjRQypaDuKoYl0wko3hZlibZvdKZ3ULo8pALdsZG0Tj5kQNXw2r+Ts0oFEVriFvtThFgLiz/94g1vyVBimBXnqbIL4e9if3TVOc9tbcsBhWJwtXnmBL9/MRsTO2C6qFtt/E8rUFOQwMSm/QK6k3HXpq902iTOg2+pthd+OTl4fTtypTATbRo0rL9bXQMHExzskAgPuGxBzl3OfllxF+eh2uSfw4/LMWeUn0Fa+hiH7wE1HHoAV2+ekw32lquke+D70D1W756RM58qwya5NPrVTIsJsduo02YqZiIXd5qC0eCFzvuqwpsWHZkuQIDAQAB";
    	/**
    	 * Decodes the Base64 text into an X.509 key spec. A bad spec is logged and rethrown as
    	 * IOException, which verifyPurchase turns into false.
    	 */
    	private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
    	    try {
    	        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
    	        KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
    	        return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    	    } catch (NoSuchAlgorithmException e) {
    	        // 理论上这个异常是不可能发生的，因为手机至少支持一种类型的公钥
    	        throw new RuntimeException(e);
    	    } catch (InvalidKeySpecException e) {
    	        String msg = "Invalid key specification: " + e;
    	        Log.w(TAG, msg);
    	        throw new IOException(msg);
    	    }
    	}
    	/**
    	 * 验证数据是否与签名相匹配
    	 *
    	 * @return true 如果数据和签名相匹配，否则返回false
    	 */

    	private static Boolean verify(PublicKey publicKey, String signedData, String signature) {
    	    // A signature that is not valid Base64 is treated as a mismatch, not as an error.
    	    byte[] signatureBytes;
    	    try {
    	        signatureBytes = Base64.decode(signature, Base64.DEFAULT);
    	    } catch (IllegalArgumentException e) {
    	        Log.w(TAG, "Base64 decoding failed.");
    	        return false;
    	    }
    	    try {
    	        Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
    	        sig.initVerify(publicKey);
    	        // The signature covers the exact bytes of the JSON string, so the data must not be
    	        // reformatted or re-serialized before this point.
    	        sig.update(signedData.getBytes());
    	        if (!sig.verify(signatureBytes)) {
    	            Log.w(TAG, "Signature verification failed...");
    	            return false;
    	        }
    	        return true;
    	    } catch (NoSuchAlgorithmException e) {
    	        // 理论上这个异常是不可能发生的，因为手机至少支持一种类型的Signature算法
    	        throw new RuntimeException(e);
    	    } catch (InvalidKeyException e) {
    	        // Invalid-key and signature exceptions are logged and then fall through to the
    	        // final false.
    	        Log.e(TAG, "Invalid key specification.");
    	    } catch (SignatureException e) {
    	        Log.e(TAG, "Signature exception.");
    	    }
    	    return false;
    	}

        /**
         * 验证完整性
         * @param signedData 已签名字符串
         * @param signature  已签名字符串的签名
         * @return 如果验证成功则返回 true, 否则返回 false.
         */
        public static boolean verifyPurchase(String signedData,String signature) {
            // If any input is empty, the method returns false before any key parsing or crypto
            // work.
            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) ||
                    TextUtils.isEmpty(signature)) {
                Log.w(TAG, "Purchase verification failed: missing data.");
                return false;
            }
            try {
                PublicKey key = generatePublicKey(BASE_64_ENCODED_PUBLIC_KEY);
                return verify(key, signedData, signature);
            } catch (IOException e) {
                Log.e(TAG, "Error generating PublicKey from encoded key: " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * The acknowledge result ends a SUBS-path purchase: OK reports 1, and any other code reports 0
     * with "error-" followed by the code.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            int billingResponseCode = billingResult.getResponseCode();
            switch (billingResponseCode) {
                case BillingClient.BillingResponseCode.OK:
                    onPurchaseCallback(iapProduct,1,"ok");
                    break;
                default:
    				onPurchaseCallback(iapProduct,0,"error-"+billingResponseCode);
                    break;
            }
        }
    };
}
