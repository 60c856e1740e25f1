/*
 * Drives IapManager's purchase path against a BillingClient that connects at once and answers
 * every flow with USER_CANCELED. Results are read from nativePurchaseCallback calls recorded in
 * NativeGame.CALLS as product id, result code and message. The codes seen here are 2 after a
 * cancelled flow, 3 when a pay is refused and 0 for a purchase whose signature fails. Other tests
 * here check the reconnect limit, results that match no running purchase, the billing message
 * table and signature checks on bad input.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.cpp.game.AndroidHost;
import org.cocos2dx.cpp.game.NativeGame;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class PurchaseTest extends AppTestBase {
    /**
     * A purchase JSON with a product id and a purchase token; no signature used in these tests
     * verifies against it.
     */
    private static final String JSON = "{\"productId\":\"" + IapManager.SKU_DIAMOND65 + "\",\"purchaseToken\":\"t1\"}";
    private final IapManager mIap = IapManager.Instance();

    private static String callback(String id, int result, String msg) {
        return "nativePurchaseCallback(" + id + ", " + result + ", " + msg + ")";
    }

    @Test
    public void payEndsInUserCanceledAndRefusalsEndInThree() {
        // The second pay, made while the first is running, is refused at once with 3, so it is
        // recorded first. The first pay ends in 2 once the flow's USER_CANCELED arrives during
        // idle. An unknown product id is refused with 3.
        IapManager.jniOnPay(IapManager.SKU_DIAMOND20);
        IapManager.jniOnPay(IapManager.SKU_DIAMOND65);
        AndroidHost.idle();
        IapManager.jniOnPay("unknown.sku");
        AndroidHost.idle();
        assertEquals(List.of(callback(IapManager.SKU_DIAMOND65, 3, "Billing processing"),
                callback(IapManager.SKU_DIAMOND20, 2, "User Canceled"),
                callback("unknown.sku", 3, "Product not found")), NativeGame.CALLS);
    }

    @Test
    public void payBeforeTheConnectionIsUpEndsInNotConnected() {
        // disconnect calls the stored state listener straight away, so the pay is refused with 3.
        // The reconnect has finished by the time idle returns.
        mIap.obtainBillingClient().disconnect();
        IapManager.jniOnPay(IapManager.SKU_DIAMOND20);
        AndroidHost.idle();
        assertEquals(List.of(callback(IapManager.SKU_DIAMOND20, 3, "Not connected")), NativeGame.CALLS);
        assertTrue(mIap.isConnected());
    }

    @Test
    public void unverifiedPurchaseEndsInInvalidSignatureAndIsNeitherConsumedNorAcknowledged() throws Exception {
        IapManager.jniOnPay(IapManager.SKU_DIAMOND65);
        // Delivered with OK but with a signature that fails, so the result is 0 and no consume or
        // acknowledge line is logged.
        mIap.obtainBillingClient().deliverPurchase(new Purchase(JSON, "c2lnbmF0dXJl"));
        AndroidHost.idle();
        assertEquals(List.of(callback(IapManager.SKU_DIAMOND65, 0, "Invalid signature")), NativeGame.CALLS);
        assertFalse(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(l -> l.msg.startsWith("consume") || l.msg.startsWith("acknowledge")));
    }

    @Test
    public void reconnectsAtMostRetryConnectMaxPlusOneTimesInARowAndAConnectionResetsTheCount() {
        // Traced: the state reads 18 after each of four disconnects in a row and 0 on the fifth.
        // The name reads these four reconnects as the retry maximum plus one. After idle the
        // connection is up, and the count starts over, so the next disconnect reads 18 again.
        BillingClient client = mIap.obtainBillingClient();
        for (int i = 0; i < 4; i++) {
            client.disconnect();
            assertEquals(18, mIap.obtainConnectState());
        }
        client.disconnect();
        assertEquals(0, mIap.obtainConnectState());
        AndroidHost.idle();
        assertTrue(mIap.isConnected());
        client.disconnect();
        assertEquals(18, mIap.obtainConnectState());
    }

    @Test
    public void resultMatchingNoRunningPurchaseIsDropped() {
        // Only the SKU_DIAMOND20 pay is running. The DIAMOND65 result matches nothing, the first
        // DIAMOND20 result is passed on and ends that purchase, and every later result for it is
        // dropped too.
        IapManager.jniOnPay(IapManager.SKU_DIAMOND20);
        mIap.onPurchaseCallback(mIap.obtainProduct(IapManager.SKU_DIAMOND65), 1, "ok");
        mIap.onPurchaseCallback(mIap.obtainProduct(IapManager.SKU_DIAMOND20), 1, "ok");
        mIap.onPurchaseCallback(mIap.obtainProduct(IapManager.SKU_DIAMOND20), 1, "ok");
        AndroidHost.idle();
        assertEquals(List.of(callback(IapManager.SKU_DIAMOND20, 1, "ok")), NativeGame.CALLS);
    }

    @Test
    public void billingMessageNamesEachCodeAndUnknownOutsideTheRange() {
        // 7 and -2 lie inside the table; 9 lies past it.
        assertEquals("Item already owned", mIap.billingMessage(7));
        assertEquals("Feature not supported", mIap.billingMessage(-2));
        assertEquals("Unknown", mIap.billingMessage(9));
    }

    @Test
    public void verifyPurchaseRefusesMissingMalformedAndWrongSignatures() {
        // An empty JSON, an empty signature, text that is not Base64 and a Base64 signature that
        // fails all give false rather than throwing.
        assertFalse(IapManager.SecurityTool.verifyPurchase("", "c2lnbmF0dXJl"));
        assertFalse(IapManager.SecurityTool.verifyPurchase(JSON, ""));
        assertFalse(IapManager.SecurityTool.verifyPurchase(JSON, "not base64!"));
        assertFalse(IapManager.SecurityTool.verifyPurchase(JSON, "c2lnbmF0dXJl"));
    }
}
