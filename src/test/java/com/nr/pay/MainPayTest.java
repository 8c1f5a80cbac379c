/*
 * Runs MainPay's recharge and restore flows end to end on Robolectric, with BillingClient's test
 * controls playing the store and StandInServer recording the order calls. setUp fixes the order:
 * the server is up before TestHost.startDataSDK waits for the SDK's start, and billing is reset so
 * no product or purchase carries over between tests. pay and restore build the params each flow
 * needs, hand a Recorder to MainPay and block until it holds an answer. Assertions then read that
 * answer's params and the request lines the server logged.
 */
package com.nr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.nr.datalog.api.TestHost;
import com.nr.pay.bean.LocalizationInfo;
import com.nr.pay.constant.RechargeMsgResult;
import com.nr.pay.listener.RechargeStatusListener;
import com.nr.pay.ui.StatusDialog;
import com.ny.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainPayTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Clears the billing test state, so products and purchases added by an earlier test are
        // gone.
        BillingClient.resetForTest();
        TestHost.startDataSDK();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws InterruptedException {
        BillingClient.addProductForTest("gold_100", "$0.99");
        BillingClient.payForTest("gold_100");
        Result paid = pay("gold_100");
        assertEquals("success", paid.kind);
        assertEquals("gold_100", paid.params.get("recharge_product_id"));
        String orderNum = (String) paid.params.get("recharge_order_num");
        // Each logged request is a line that starts with its method and path. The state update
        // must name the same order number the game got back in recharge_order_num.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST hwycclient/pay/create/order")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST hwycclient/pay/set/order/state")
                && r.contains("\"orderId\":\"" + orderNum + "\"")));
        // The flow's StatusDialog is the latest dialog, and once Recorder.await has idled the
        // looper it is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatusDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // consumed: nothing is left to restore
        assertEquals("43", restore().params.get("err_code"));
    }

    @Test
    public void restoreRefusesWhatItCannotVerify() throws InterruptedException {
        // With no purchase in the store, restore answers err_code 43. The paid test expects this
        // same code after the purchase is consumed.
        assertEquals("43", restore().params.get("err_code"));

        // an order the server never made is refused and the purchase stays
        BillingClient.addPurchaseForTest("gold_100", "NY1");
        // Both restores answer 49, because the unverified purchase is not consumed. The second
        // restore therefore finds it again instead of answering 43.
        assertEquals("49", restore().params.get("err_code"));
        assertEquals("49", restore().params.get("err_code"));
    }

    private Result pay(String sku) throws InterruptedException {
        // Pay sends RECHARGE_WAY 2 and restore sends 21. customPayload wraps the sku as a payId
        // JSON, for example {"payId":"gold_100"}.
        HashMap<String, String> params = way("2");
        params.put("recharge_product_id", sku);
        params.put("recharge_product_name", "coins");
        params.put("customPayload", "{\"payId\":\"" + sku + "\"}");
        Recorder recorder = new Recorder();
        MainPay.getInstance().startToRecharge(activity, params, recorder);
        return recorder.await();
    }

    private Result restore() throws InterruptedException {
        Recorder recorder = new Recorder();
        MainPay.getInstance().startToRestoreOrder(activity, way("21"), recorder);
        return recorder.await();
    }

    private static HashMap<String, String> way(String way) {
        HashMap<String, String> params = new HashMap<>();
        params.put(RechargeMsgResult.RECHARGE_WAY, way);
        return params;
    }

    /**
     * Holds one listener answer: kind is success, prices or fail, and prices is set only when sku
     * details were checked out.
     */
    private static final class Result {
        final String kind;
        final Map<String, Object> params;
        final List<LocalizationInfo> prices;

        Result(String kind, Map<String, Object> params, List<LocalizationInfo> prices) {
            this.kind = kind;
            this.params = params;
            this.prices = prices;
        }
    }

    /** Keeps the first result of a flow, as the game's listeners get it. */
    private static final class Recorder implements RechargeStatusListener {
        /**
         * Stays null until the first answer arrives; await polls it.
         */
        Result result;

        @Override
        public void onStatusChange(int step, Map<String, Object> extraParams) {
        }

        @Override
        public void onSuccess(Map<String, Object> extraParams) {
            result = new Result("success", extraParams, null);
        }

        @Override
        public void onCheckOutSkuDetails(Map<String, Object> extraParams, List<LocalizationInfo> list) {
            result = new Result("prices", extraParams, list);
        }

        @Override
        public void onFail(Map<String, Object> extraParams) {
            // A fail never replaces an answer already kept, while success and prices overwrite
            // whatever came before them.
            if (result == null) {
                result = new Result("fail", extraParams, null);
            }
        }

        Result await() throws InterruptedException {
            TestHost.await(() -> result != null);
            // Idles the main looper once more, so main-thread work queued after the answer, such
            // as closing the status dialog, runs before the test asserts.
            shadowOf(Looper.getMainLooper()).idle();
            return result;
        }
    }
}
