/*
 * Checks which prices reach the game at start-up, when a purchase is reported and that an owned
 * purchase is restored once. The store's answer and product list are process-wide, so both are
 * reset after every test.
 */
package com.evvolia.parkingking2;

import static com.evvolia.parkingking2.AppActivity.RECVTYPE.INAPP_PURCHASE;
import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends GameHarness
{
    @After
    public void storeAnswersUnpaid()
    {
        BillingClient.setAnswerPaid(false);
        System.clearProperty("billing.products");
    }

    @Test
    public void priceListComesInItemCodeOrder()
    {
        // Products listed in reverse still arrive in item-code order, driveking_gold_3000 first as
        // p0 through driveking_gold_100000 as p5, in one "4|" message.
        System.setProperty("billing.products", "driveking_gold_100000=p5,driveking_gold_50000=p4,driveking_gold_30000=p3,"
                + "driveking_gold_10000=p2,driveking_gold_5000=p1,driveking_gold_3000=p0");
        start();
        assertTrue(UnityPlayer.messages.contains("4|p0|p1|p2|p3|p4|p5"));
    }

    @Test
    public void buyGoldSendsItsIndexOnlyWhenPaid()
    {
        System.setProperty("billing.products", "driveking_gold_10000=p2");
        start();
        UnityPlayer.messages.clear();
        // Index 2 is driveking_gold_10000; an unpaid answer cancels the flow, so nothing is sent.
        send(INAPP_PURCHASE, 2);
        assertTrue(UnityPlayer.messages.isEmpty());
        BillingClient.setAnswerPaid(true);
        send(INAPP_PURCHASE, 2);
        // Once paid, the purchase is consumed and reported as "9|" with its index.
        assertEquals(Arrays.asList("9|2"), UnityPlayer.messages);
    }

    @Test
    public void ownedPurchaseIsRestoredOnceAtStartUp()
    {
        BillingClient.addOwnedPurchase("driveking_gold_5000");
        start();
        assertTrue(UnityPlayer.messages.contains("9|1"));
        UnityPlayer.messages.clear();
        start();
        // The first start consumed the purchase, so the second start finds nothing to restore.
        assertFalse(UnityPlayer.messages.contains("9|1"));
    }
}
