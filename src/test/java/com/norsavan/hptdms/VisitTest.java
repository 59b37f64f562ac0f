/*
 * Tests the visit flows at a customer: check-in near the customer that opens the order page,
 * check-out, display check-in, and check-in without a chosen customer, which lists nearby
 * customers. It also tests the refusals for distance, for the server and for a denied permission.
 * Each test starts a map screen with the customer's key and position as extras, feeds a
 * my-location fix and confirms it. It then checks the next screen and the ShopVisit row read back
 * with SQL.
 */
package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.norsavan.hptdms.DSR.DisplayPromotionMapActivity;
import com.norsavan.hptdms.DSR.MapsCheckoutActivity;
import com.norsavan.hptdms.DSR.MapsVisitcustomer;
import com.norsavan.hptdms.DSR.SelectCustomerVisitActivity;
import com.norsavan.hptdms.DSR.TakePictureVisitDistributor;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Check-in, check-out and display check-in at a customer, 50 m at most from its position. */
public class VisitTest extends AppTest {

    /**
     * Every test runs signed in as seller NV01 with location allowed; the permission test denies
     * it again itself.
     */
    @Before
    public void signInAsSeller() {
        grantLocation();
        signIn("HPT", "Seller", "NPP01", "NV01");
    }

    /**
     * Builds the extras a check-in map expects; positions travel as strings, and Values is 1, the
     * same value later checked as the visit Code.
     */
    private static Intent at(String customer, String lat, String lon) {
        return new Intent().putExtra("Values", "1").putExtra("Desc", "Checkin").putExtra("CustomerKey", customer)
                .putExtra("Lat", lat).putExtra("Long", lon);
    }

    /**
     * Joins the customer keys of the list's rows, each followed by a space, so expected strings
     * end with a space.
     */
    private static String keys(ListView list) {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keys.append(((ListSearchCustomer_item) list.getAdapter().getItem(i)).getCustomer_key()).append(' ');
        }
        return keys.toString();
    }

    @Test
    public void checkinNearTheCustomerRecordsTheVisitAndOpensTheOrder() throws Exception {
        MapsVisitcustomer visit = start(MapsVisitcustomer.class, at("C001", "10.7769", "106.7009"));
        GoogleMap map = map(visit);
        // The customer's own marker is the only one, and the camera is on its latitude.
        assertEquals(1, map.getMarkers().size());
        assertEquals(10.7769, map.getCameraTarget().latitude, 1e-9);
        // The fix is 0.0002° north and 0.0001° east of the customer, about 22 m and 11 m at this
        // latitude, so roughly 25 m away.
        map.clickMyLocation(location(10.7771, 106.7010));
        press(DialogInterface.BUTTON_POSITIVE);
        LoadWebview order = follow(visit, LoadWebview.class);
        // The order page opens with Values 118 for the same customer.
        assertEquals("118", order.getIntent().getStringExtra("Values"));
        assertTrue(loadedUrl(order).contains("NewOrder_Detail.aspx?") && loadedUrl(order).contains("CustomerKey=C001"));
        // The visit row is stored with Code 1 and the fix's latitude as text.
        assertEquals("10.7771", query("SELECT latitude FROM ShopVisit WHERE CustomerKey = 'C001' AND Code = '1' AND latitude = '10.7771'"));
    }

    @Test
    public void checkinFartherThan50MetresIsRefused() {
        MapsVisitcustomer visit = start(MapsVisitcustomer.class, at("C001", "10.7769", "106.7009"));
        // 0.0006° north is about 67 m, so an alert appears instead of the confirmation.
        map(visit).clickMyLocation(location(10.7775, 106.7009));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Vị trí của bạn không trùng với vị trí cửa hiệu, không thể checkin!", shadowOf(alert).getMessage().toString());
        // The alert's button only closes it; idle() lets any follow-up run before the test checks
        // that nothing was started.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(visit).getNextStartedActivity());
    }

    @Test
    public void checkinWithoutCustomerListsTheCustomersNearby() throws Exception {
        LoadWebview page = start(LoadWebview.class, new Intent().putExtra("Values", "111").putExtra("Desc", "Ghé thăm"));
        // A checkin link that carries a position but no customer key opens the visit map with no
        // customer marker.
        askLink(page, "checkin::10.7769:106.7009");
        MapsVisitcustomer visit = follow(page, MapsVisitcustomer.class);
        assertEquals(0, map(visit).getMarkers().size());
        // Without a customer, the fix opens the customer chooser with no confirmation step.
        map(visit).clickMyLocation(location(10.7770, 106.7010));
        SelectCustomerVisitActivity select = follow(visit, SelectCustomerVisitActivity.class);
        ListView list = select.findViewById(R.id.listview);
        // The list starts empty, and a search then finds only C001 near the fix.
        assertEquals(0, list.getAdapter().getCount());
        click(select, R.id.btn_search);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("C001", ((ListSearchCustomer_item) list.getAdapter().getItem(0)).getCustomer_key());
        // bt_all shows all five customers.
        click(select, R.id.bt_all);
        assertEquals(5, list.getAdapter().getCount());
        click(select, R.id.bt_dagiao);
        // The bt_dagiao list depends on the weekday; SUNDAY is 1, so it must be checked before the
        // day <= WEDNESDAY case, and a Tuesday, 3, gives C001 C002 C003.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(day == Calendar.SUNDAY ? "C001 C002 C003 C004 _NV01001 " : day <= Calendar.WEDNESDAY ? "C001 C002 C003 " : "C001 C003 C004 ", keys(list));
        // The first row under bt_chuagiao, once confirmed, opens the photo screen for C001 and
        // records the visit; latitude 10.7770 is stored as 10.777 because the double drops its
        // trailing zero.
        click(select, R.id.bt_chuagiao);
        list.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        TakePictureVisitDistributor photo = follow(select, TakePictureVisitDistributor.class);
        assertEquals("C001", photo.getIntent().getStringExtra("Values"));
        assertEquals("10.777", query("SELECT latitude FROM ShopVisit WHERE CustomerKey = 'C001' AND latitude = '10.777'"));
    }

    @Test
    public void checkoutRecordsTheVisitAndCloses() throws Exception {
        MapsCheckoutActivity checkout = start(MapsCheckoutActivity.class, at("C002", "10.774", "106.704"));
        // The fix is about 16 m from C002's position.
        map(checkout).clickMyLocation(location(10.7741, 106.7041));
        press(DialogInterface.BUTTON_POSITIVE);
        // Checkout finishes the screen after a success toast and stores the fix's longitude.
        await(checkout::isFinishing);
        assertEquals("Hoàn thành checkout", ShadowToast.getTextOfLatestToast());
        assertEquals("106.7041", query("SELECT longitude FROM ShopVisit WHERE CustomerKey = 'C002' AND latitude = '10.7741'"));
    }

    @Test
    public void displayCheckinOpensTheDisplayProgramsOfTheCustomer() {
        DisplayPromotionMapActivity display = start(DisplayPromotionMapActivity.class,
                at("C004", "10.788", "106.699").putExtra("Values", "123").putExtra("Checkintype", "DeployDisplay"));
        map(display).clickMyLocation(location(10.7881, 106.699));
        press(DialogInterface.BUTTON_POSITIVE);
        String url = loadedUrl(follow(display, LoadWebview.class));
        // The URL carries the confirmed fix, 10.7881, not the customer's stored 10.788.
        assertTrue(url, url.contains("PromotionListDeployDisplay.aspx?") && url.contains("Customerkey=C004&Lat=10.7881&Long=106.699"));
    }

    @Test
    public void aVisitRefusedByTheServerStaysOnTheMap() throws Exception {
        // Replacing the stored data value makes the server refuse this check-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginSetting", Context.MODE_PRIVATE).edit().putString("data", "expired").apply();
        MapsVisitcustomer visit = start(MapsVisitcustomer.class, at("C001", "10.7769", "106.7009"));
        map(visit).clickMyLocation(location(10.7770, 106.7009));
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> "Lỗi Checkin".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(visit).getNextStartedActivity());
        // No visit row exists at the fix's latitude, stored as the text 10.777.
        assertEquals("0", query("SELECT COUNT(*) FROM ShopVisit WHERE latitude = '10.777'"));
    }

    @Test
    public void aRefusedLocationPermissionIsExplainedAndClosesTheMap() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Both location permissions are denied before the screen is set up, so the layer stays
        // off.
        app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsVisitcustomer> screen =
                Robolectric.buildActivity(MapsVisitcustomer.class, at("C001", "10.7769", "106.7009")).setup();
        MapsVisitcustomer visit = screen.get();
        GoogleMap map = map(visit);
        assertEquals(false, map.isMyLocationEnabled());
        // A denied result for request code 1 is delivered; the explanation is checked after a
        // pause and a resume, with idle() letting it show.
        visit.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        screen.pause().resume();
        idle();
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(explanation).getMessage().toString().contains("quyền truy cập vị trí"));
        // Dismissing the explanation finishes the map screen.
        explanation.dismiss();
        idle();
        assertTrue(visit.isFinishing());
    }
}
