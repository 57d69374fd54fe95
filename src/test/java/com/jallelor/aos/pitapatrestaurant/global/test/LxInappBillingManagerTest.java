/*
 * Drives in-app billing the way native code does, through sendJNIPayment codes and static SKU
 * calls, with a shadow that records each native callback as a pipe-joined string. setUp clears the
 * billing singleton, marks the next purchase as unpaid, starts the main activity and drains the
 * looper, then empties the record so only each test's own callbacks remain. buy marks one purchase
 * as paid and returns its split payment callback, whose receipt and signature later checks are
 * compared against.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static com.jallelor.aos.pitapatrestaurant.global.test.LxCocos2dxGLSurfaceView.PAYMENT_ASYNC;
import static com.jallelor.aos.pitapatrestaurant.global.test.LxCocos2dxGLSurfaceView.PAYMENT_CONSUME_CHECK;
import static com.jallelor.aos.pitapatrestaurant.global.test.LxCocos2dxGLSurfaceView.PAYMENT_START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LxInappBillingManagerTest.ShadowLxInappBillingManager.class})
public class LxInappBillingManagerTest {

    /** Records each native callback as "name|arg|arg|arg". */
    @Implements(LxInappBillingManager.class)
    public static class ShadowLxInappBillingManager {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void nativeOnPayment(String productId, String receipt, String signature) {
            calls.add(String.join("|", "payment", productId, receipt, signature));
        }

        @Implementation
        protected static void nativeOnPaymentFailed() {
            calls.add("failed");
        }

        @Implementation
        protected static void nativeOnPaymentConsume() {
            calls.add("consume");
        }

        @Implementation
        protected static void nativeOnPaymentConsumeCheck(String productId, String receipt, String signature) {
            calls.add(String.join("|", "check", productId, receipt, signature));
        }
    }

    // A consume check that finds no owned purchase reports an empty id, receipt and signature, so
    // the joined string ends in three pipes.
    private static final String NONE_OWNED = "check|||";

    @Before
    public void setUp() {
        // Clearing mInstance makes the activity build a new manager, so state the manager held in
        // an earlier test does not carry over.
        ReflectionHelpers.setStaticField(LxInappBillingManager.class, "mInstance", null);
        // Purchases fail as unpaid unless buy sets this flag for the next one.
        BillingClient.setNextPurchasePaid(false);
        Robolectric.buildActivity(LxDRestaurant.class).setup();
        idle();
        ShadowLxInappBillingManager.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one native-side action and returns the native callbacks it led to. */
    private static List<String> callsOf(Runnable action) {
        ShadowLxInappBillingManager.calls.clear();
        action.run();
        idle();
        // A copy is returned because the next callsOf clears the shadow's list.
        return new ArrayList<>(ShadowLxInappBillingManager.calls);
    }

    private static List<String> send(String id, int code) {
        return callsOf(() -> LxCocos2dxGLSurfaceView.sendJNIPayment(id, code));
    }

    /** A paid purchase; returns its nativeOnPayment call split into name, id, receipt, signature. */
    private static String[] buy(String id) {
        BillingClient.setNextPurchasePaid(true);
        List<String> calls = send(id, PAYMENT_START);
        assertEquals(1, calls.size());
        // The -1 limit keeps trailing empty fields, so an empty signature still yields four
        // elements.
        return calls.get(0).split("\\|", -1);
    }

    @Test
    public void paidPurchaseGivesReceiptWhileUnpaidAndUnknownFail() {
        String[] paid = buy("gem_100");
        assertEquals("payment", paid[0]);
        assertEquals("gem_100", paid[1]);
        // The receipt contains the product id in quotes.
        assertTrue(paid[2].contains("\"gem_100\""));
        assertFalse(paid[3].isEmpty());

        // Without the paid flag a purchase fails, and an id the store does not know fails the same
        // way.
        assertEquals(List.of("failed"), send("gem_500", PAYMENT_START));
        assertEquals(List.of("failed"), send("no_such_item", PAYMENT_START));

        // PAYMENT_ASYNC consumes the owned purchase and reports consume.
        assertEquals(List.of("consume"), send("gem_100", PAYMENT_ASYNC));
    }

    @Test
    public void consumeAfterPaidPurchaseReportsConsumeAndReleasesIt() {
        buy("gem_100");
        assertEquals(List.of("consume"), send("gem_100", PAYMENT_ASYNC));
        // After consuming, nothing is owned: a second consume reports nothing at all, and a check
        // reports none owned.
        assertEquals(List.of(), send("gem_100", PAYMENT_ASYNC));
        assertEquals(List.of(NONE_OWNED), send("gem_100", PAYMENT_CONSUME_CHECK));
    }

    @Test
    public void secondConsumeOfSamePurchaseFailsAsNotOwned() {
        buy("gem_100");
        // Native asks twice before the store answers: the second token is no longer owned.
        List<String> calls = callsOf(() -> {
            LxCocos2dxGLSurfaceView.sendJNIPayment("gem_100", PAYMENT_ASYNC);
            LxCocos2dxGLSurfaceView.sendJNIPayment("gem_100", PAYMENT_ASYNC);
        });
        // The two answers may arrive in either order, so they are compared as a set plus a count.
        assertEquals(Set.of("consume", "failed"), new HashSet<>(calls));
        assertEquals(2, calls.size());
    }

    @Test
    public void consumeCheckGivesOwnedReceiptOrEmptyStrings() {
        // Before any purchase, and for an id that was not bought, the check reports none owned;
        // for the bought id it repeats the payment's receipt and signature.
        assertEquals(List.of(NONE_OWNED), send("gem_100", PAYMENT_CONSUME_CHECK));
        String[] paid = buy("gem_100");
        assertEquals(List.of(NONE_OWNED), send("gem_500", PAYMENT_CONSUME_CHECK));
        assertEquals(List.of(String.join("|", "check", "gem_100", paid[2], paid[3])),
                send("gem_100", PAYMENT_CONSUME_CHECK));
        assertEquals(List.of("consume"), send("gem_100", PAYMENT_ASYNC));
    }

    @Test
    public void consumeProcessReportsEachOwnedPurchaseWhichNativeThenConsumes() {
        String[] first = buy("gem_100");
        String[] second = buy("gem_500");
        // consumeProcess reports each owned purchase once, in no fixed order.
        List<String> checks = callsOf(LxDRestaurant::consumeProcess);
        assertEquals(Set.of(String.join("|", "check", "gem_100", first[2], first[3]),
                String.join("|", "check", "gem_500", second[2], second[3])), new HashSet<>(checks));
        assertEquals(2, checks.size());

        // consumeProcess forgets the last flow's purchase, so each id picks its own owned purchase.
        assertEquals(List.of("consume"), send("gem_100", PAYMENT_ASYNC));
        assertEquals(List.of("consume"), send("gem_500", PAYMENT_ASYNC));
        // Once both purchases are consumed, consumeProcess has nothing to report.
        assertEquals(List.of(), callsOf(LxDRestaurant::consumeProcess));
    }

    @Test
    public void priceBySkuComesFromStoreForRegisteredIdsOnly() {
        LxInappBillingManager.addJNIPaymentSKU("gem_1000");
        // Clearing drops gem_1000, so it is never fetched and its price stays empty.
        LxInappBillingManager.clearJNIPaymentSKU();
        LxInappBillingManager.addJNIPaymentSKU("gem_100");
        LxInappBillingManager.addJNIPaymentSKU("gold_pack");
        // Prices stay empty until requestJNIPaymentSKU has fetched them.
        assertEquals("", LxInappBillingManager.GetPriceBySKU("gem_100"));

        // A successful fetch sends no native callback.
        assertEquals(List.of(), callsOf(LxInappBillingManager::requestJNIPaymentSKU));
        assertEquals("$0.99", LxInappBillingManager.GetPriceBySKU("gem_100"));
        assertEquals("$1.99", LxInappBillingManager.GetPriceBySKU("gold_pack"));
        assertEquals("", LxInappBillingManager.GetPriceBySKU("gem_1000"));

        // A batch the store holds none of is reported as a failure.
        LxInappBillingManager.clearJNIPaymentSKU();
        LxInappBillingManager.addJNIPaymentSKU("no_such_item");
        assertEquals(List.of("failed"), callsOf(LxInappBillingManager::requestJNIPaymentSKU));
        assertEquals("", LxInappBillingManager.GetPriceBySKU("no_such_item"));
    }
}
