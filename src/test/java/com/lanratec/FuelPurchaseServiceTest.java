/*
 * Sends purchases through the REST client tasks to a local FuelPurchaseServer and reads them back.
 * The server binds port 0, and its chosen port goes into the system property named by
 * FuelPurchaseServiceImpl.URL_PROPERTY as the base URL. The two posts run one after the other,
 * each awaited with get(). The list is then fetched and compared field by field with no tolerance.
 * The finally block clears the property and stops the server even when an assertion fails.
 */
package com.lanratec;

import static org.junit.Assert.assertEquals;

import com.lanratec.domain.FuelPurchase;
import com.lanratec.service.FuelPurchaseServiceImpl;
import com.lanratec.tasks.GetFuelPurchasesAsyncTask;
import com.lanratec.tasks.PostFuelPurchaseAsyncTask;

import fuelpurchaseserver.FuelPurchaseServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuelPurchaseServiceTest {

    @Test
    public void postedPurchasesAreListedBack() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back after start.
        FuelPurchaseServer server = new FuelPurchaseServer(0);
        server.start();
        System.setProperty(FuelPurchaseServiceImpl.URL_PROPERTY,
                "http://127.0.0.1:" + server.getPort() + "/fuelpurchases/");
        try {
            FuelPurchase first = new FuelPurchase(7, 1700000040, 10566, 45.5, "first", 123456, 51.5, -0.125);
            FuelPurchase second = new FuelPurchase(8, 1700600040, 9000, 30.25, "", 125000, 0, 0);
            // get() waits for each post, so the second is sent after the first, and the listed
            // order is expected to match the post order.
            new PostFuelPurchaseAsyncTask().execute(first).get();
            new PostFuelPurchaseAsyncTask().execute(second).get();

            List<FuelPurchase> listed = new GetFuelPurchasesAsyncTask().execute().get();

            assertEquals(2, listed.size());
            assertEqualInEveryField(first, listed.get(0));
            assertEqualInEveryField(second, listed.get(1));
        } finally {
            System.clearProperty(FuelPurchaseServiceImpl.URL_PROPERTY);
            server.stop();
        }
    }

    private static void assertEqualInEveryField(FuelPurchase expected, FuelPurchase actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getDt(), actual.getDt());
        assertEquals(expected.getQuantityMilliGals(), actual.getQuantityMilliGals());
        // A tolerance of 0 means values such as 45.5 and -0.125 must come back exactly.
        assertEquals(expected.getCost(), actual.getCost(), 0);
        assertEquals(expected.getNotes(), actual.getNotes());
        assertEquals(expected.getOdoTenthMiles(), actual.getOdoTenthMiles());
        assertEquals(expected.getLat(), actual.getLat(), 0);
        assertEquals(expected.getLng(), actual.getLng(), 0);
    }
}
