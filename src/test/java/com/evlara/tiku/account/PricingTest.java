/*
 * Checks buying tokens. Tapping the token row on the Me tab opens PricingActivity, and tapping buy
 * creates an unpaid order in the stub backend. The app keeps polling while the order is unpaid,
 * and the balance stays at 0. Only after the test marks the order paid does the payment toast
 * appear and the balance rise.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.model.User;
import com.evlara.tiku.ui.activity.PricingActivity;
import com.evlara.tiku.ui.activity.TabActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying tokens makes an unpaid order; only once it is paid elsewhere does the balance rise. */
@RunWith(RobolectricTestRunner.class)
public class PricingTest extends AccountTestBase {

    /**
     * Returns the first order in the stub backend whose uid matches, or null if there is none yet.
     */
    private static JsonObject orderOf(String uid) {
        for (JsonObject o : StubBackendRule.server().backend().orders()) {
            if (uid.equals(o.get("uid").getAsString())) return o;
        }
        return null;
    }

    @Test
    public void paidOrderRaisesTheBalance() throws Exception {
        User user = loginNew();
        TabActivity tabs = start(TabActivity.class);
        tap(me(tabs, R.id.tokenContainer));
        Activity pricing = follow();
        assertTrue(pricing instanceof PricingActivity);
        TextView balance = pricing.findViewById(R.id.totalToken);
        // A new account starts with a balance of "0".
        assertTrue(waitFor(() -> balance.getText().toString().equals("0")));

        tap(pricing.findViewById(R.id.procure));
        assertTrue(waitFor(() -> orderOf(user.getUuid()) != null));
        JsonObject order = orderOf(user.getUuid());
        assertEquals("0000-0000-0000-0000", order.get("plan_id").getAsString());
        // the app keeps asking while the order stays unpaid
        keepRunning(2500);
        // The order is still in state 1, unpaid, after 2.5 s of polling.
        assertEquals(1, order.get("state").getAsInt());
        assertFalse(toast().equals("支付完成"));
        assertEquals("0", balance.getText().toString());

        // Marks the order paid on the stub server; the app's polling sees the change and shows the
        // payment toast.
        assertTrue(StubBackendRule.server().markPaid(order.get("order_id").getAsString()));
        awaitToast("支付完成");
        // The plan ordered above raises the balance from 0 to 700000.
        assertTrue(waitFor(() -> balance.getText().toString().equals("700000")));
    }
}
