/*
 * Drives the delivery role against the server. Before each test, the app signs in as delivery user
 * GH01 and taps grid entry 15, which downloads the user's invoices into the local
 * ARINVOICETRANSITION table. The tests then check the downloaded rows, the delivery map and its
 * sync, the delivery list with its filters, and the summary page, all built on that downloaded
 * data.
 */
package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.norsavan.hptdms.RSU.GiaohangVThutien;
import com.norsavan.hptdms.RSU.MapsShowOrderActivity;
import com.norsavan.hptdms.RSU.RSUViewMapCustomer;
import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class DeliveryTest extends AppTest {
    private MainActivity main;

    @Before
    public void signInAndDownloadTheInvoices() {
        main = signIn("HPT", "Delivery", "NPP01", "GH01");
        // Entry 15 starts the download, and awaitProgress blocks until its progress dialog closes,
        // so every test begins with the table already filled.
        tapGrid(main, 15);
        awaitProgress();
    }

    /**
     * Counts rows straight from the app's shared SQLite handle instead of going through any
     * screen.
     */
    private static long invoices() {
        return DatabaseUtils.queryNumEntries(SQLHelper.db, "ARINVOICETRANSITION");
    }

    @Test
    public void invoicesOfTheUserAreDownloaded() {
        assertEquals(3, invoices());
        assertEquals("1", DatabaseUtils.stringForQuery(SQLHelper.db, "SELECT isCr FROM ARINVOICETRANSITION WHERE InvNum = 'HD0002'", null));
    }

    @Test
    public void deliveryMapShowsTheCustomersWithAPositionAndSyncs() {
        MapsShowOrderActivity orders = start(MapsShowOrderActivity.class, tapGrid(main, 16));
        GoogleMap map = map(orders);
        // Only two markers are expected for the three downloaded invoices.
        assertEquals(2, map.getMarkers().size());
        assertEquals(10.774, map.getCameraTarget().latitude, 1e-9);
        // Emptying the table first proves that the sync menu item downloads the invoices again,
        // rather than the old rows simply remaining.
        SQLHelper.db.execSQL("DELETE FROM ARINVOICETRANSITION");
        orders.onOptionsItemSelected(new RoboMenuItem(R.id.sysn));
        awaitProgress();
        assertEquals(3, invoices());
    }

    @Test
    public void deliveringMovesTheCustomerToTheVisitedList() {
        // A controller is kept, unlike with start(), so that the test can later cycle this
        // activity through its lifecycle.
        ActivityController<GiaohangVThutien> screen = Robolectric.buildActivity(GiaohangVThutien.class, tapGrid(main, 17)).setup();
        GiaohangVThutien delivery = screen.get();
        ListView list = delivery.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        ListSearchCustomer_item first = (ListSearchCustomer_item) list.getAdapter().getItem(0);
        assertEquals("C002", first.getCustomer_key());
        // Row 0 is customer C002; tapping it opens a choice dialog, and the positive button leads
        // to the delivery page for that customer.
        list.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        LoadWebview page = follow(delivery, LoadWebview.class);
        assertTrue(loadedUrl(page), loadedUrl(page).contains("/RSU/GiaohangVaThucongno.aspx?UserName=GH01") && loadedUrl(page).contains("CustomerKey=C002"));

        // Stopping and resuming makes the screen rebuild its list, and the customer just delivered
        // then drops out of the default view: 3 rows become 2.
        screen.pause().stop().restart().start().resume();
        assertEquals(2, list.getAdapter().getCount());
        // The delivered filter shows only that one customer, and the all filter brings back all
        // three rows.
        click(delivery, R.id.bt_dagiao);
        assertEquals(1, list.getAdapter().getCount());
        click(delivery, R.id.bt_all);
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        // The negative button opens a map of the customer's position instead of the delivery page.
        press(DialogInterface.BUTTON_NEGATIVE);
        RSUViewMapCustomer position = follow(delivery, RSUViewMapCustomer.class);
        assertEquals("Cửa hàng Bảo Châu", map(position).getMarkers().get(0).getTitle());
        assertEquals(106.704, map(position).getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void summaryLoadsItsPage() {
        // Entry 18 opens the summary page for the signed-in user and site.
        Intent summary = tapGrid(main, 18);
        assertTrue(loadedUrl(start(LoadWebview.class, summary)).contains("/RSU/TomTatGiaoHangVaThuCongNo.aspx?UserName=GH01&SiteCode=NPP01"));
    }
}
