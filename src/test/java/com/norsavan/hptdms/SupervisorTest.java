/*
 * Exercises the DM and Leader roles. It covers the grid entries that open supervisor pages,
 * approving and rejecting new customers, and the map of today's shop visits. It also covers
 * setting a distributor's position, the outlet and field-work check-ins, switching the current
 * distributor, and selling in a seller's place. Each test signs in as the role it needs, follows
 * the screens the app starts, and checks the stored settings, the loaded URLs and rows read back
 * with SQL. The approval test also covers the error path for an unknown key and for a server that
 * has been cut off.
 */
package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.norsavan.hptdms.DSR.MapsChangeCustomerActivity;
import com.norsavan.hptdms.SS.ApprovalCustDetailActivity;
import com.norsavan.hptdms.SS.ApprovalCustImageActivity;
import com.norsavan.hptdms.SS.ApprovalNewCustomerActivity;
import com.norsavan.hptdms.SS.FieldWork;
import com.norsavan.hptdms.SS.MapsActivePointActivity;
import com.norsavan.hptdms.SS.SSWebviewActivity;
import com.norsavan.hptdms.SS.SelectDistributor;
import com.norsavan.hptdms.SS.SelectReplaceDSR;
import com.norsavan.hptdms.SS.ShopvisitTrackingActivity;
import com.norsavan.hptdms.SS.ShopvisitTrackingReportActivity;
import com.norsavan.hptdms.SS.UpdateDistributorLocation;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.sql.Statement;

public class SupervisorTest extends AppTest {

    @Test
    public void webEntriesOpenTheSupervisorsPages() {
        MainActivity main = signIn("HPT", "DM", "NPP01", "QL01");
        // Every entry id goes into the Values parameter of the same USMPage, so one prefix check
        // built from the id covers all twenty entries.
        int[] entries = {25, 26, 27, 29, 30, 32, 33, 34, 35, 36, 37, 39, 40, 42, 43, 450, 451, 452, 453, 454};
        for (int id : entries) {
            Intent intent = tapGrid(main, id);
            assertEquals(SSWebviewActivity.class.getName(), intent.getComponent().getClassName());
            String url = loadedUrl(start(SSWebviewActivity.class, intent));
            assertTrue(url, url.startsWith("http://webservice.example/WebMobilePage/USM/USMPage.aspx?Values=" + id + "&UserName=QL01&SiteCode=NPP01&Data="));
        }
    }

    @Test
    public void newCustomersAreApprovedAndRejectedAtTheServer() throws Exception {
        grantLocation();
        signIn("HPT", "Leader", "NPP01", "GS01");
        // The approval screen loads its list on start; the wait needs both a set adapter and its
        // two pending customers.
        ApprovalNewCustomerActivity approval = start(ApprovalNewCustomerActivity.class, new Intent().putExtra("Values", "28").putExtra("Desc", "Duyệt khách hàng"));
        ListView list = approval.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Rows are ListSearchCustomer_item objects, and the first pending key is _NV01001.
        ListSearchCustomer_item first = (ListSearchCustomer_item) list.getAdapter().getItem(0);
        assertEquals("_NV01001", first.getCustomer_key());
        list.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        ApprovalCustDetailActivity detail = follow(approval, ApprovalCustDetailActivity.class);
        assertEquals("Tiệm mới Hoa Sen", map(detail).getMarkers().get(0).getTitle());
        // The detail screen shows the customer's marker, and its button opens the image page for
        // the same customer key.
        click(detail, R.id.button);
        ApprovalCustImageActivity image = follow(detail, ApprovalCustImageActivity.class);
        assertTrue(loadedUrl(image).contains("/WebMobilePage/USM/ImgaCustomer.aspx?UserName=GS01") && loadedUrl(image).contains("CustomerKey=_NV01001"));
        // button2 approves; after the success toast, the customer row's Active value is 1.
        click(image, R.id.button2);
        await(() -> "Hoàn thành duyệt khách hàng".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", query("SELECT Active FROM ARCUST WHERE customer_key = '_NV01001'"));

        // A rejection is started directly with a key; button3 sends the note typed into textView3,
        // and the row gets Active -1 with that note.
        ApprovalCustImageActivity reject = start(ApprovalCustImageActivity.class, new Intent().putExtra("Values", "_NV02001"));
        type(reject, R.id.textView3, "Sai địa chỉ");
        click(reject, R.id.button3);
        // No toast is awaited here; the test waits for the progress to end before reading the row.
        awaitProgress();
        assertEquals("-1", query("SELECT Active FROM ARCUST WHERE customer_key = '_NV02001'"));
        assertEquals("Sai địa chỉ", query("SELECT ApprovalNote FROM ARCUST WHERE customer_key = '_NV02001'"));

        // An unknown key makes the approval fail with the error toast.
        click(start(ApprovalCustImageActivity.class, new Intent().putExtra("Values", "_UNKNOWN")), R.id.button2);
        await(() -> "Lỗi duyệt khách hàng".equals(ShadowToast.getTextOfLatestToast()));

        // The error toast from the previous step is still the latest one, so it is cleared first;
        // otherwise the wait below would pass at once without testing the cut-off case.
        ShadowToast.reset();
        // With the server cut off, even a valid key gives the same error toast.
        cutOff();
        click(start(ApprovalCustImageActivity.class, new Intent().putExtra("Values", "_NV02001")), R.id.button2);
        await(() -> "Lỗi duyệt khách hàng".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shopVisitsShowTodaysVisitsOfTheSalespeople() throws Exception {
        MainActivity leader = signIn("HPT", "Leader", "NPP01", "GS01");
        // The leader's grid fills in later, so the test waits for its six entries before tapping
        // one.
        await(() -> MainGridTest.ids(leader).size() == 6);
        ShopvisitTrackingActivity visits = start(ShopvisitTrackingActivity.class, tapGrid(leader, 31));
        GoogleMap map = map(visits);
        // Three visits are expected, and the first marker's icon is a bitmap wider than 80 pixels.
        await(() -> map.getMarkers().size() == 3);
        assertEquals("Tạp hóa Minh Anh", map.getMarkers().get(0).getTitle());
        assertTrue(map.getMarkers().get(0).getIcon().getBitmap().getWidth() > 80);
        // button4 narrows the map to two markers, button5 puts a different customer first, and
        // button6 opens the report page.
        click(visits, R.id.button4);
        await(() -> map.getMarkers().size() == 2);
        assertEquals("Tạp hóa Minh Anh", map.getMarkers().get(0).getTitle());
        click(visits, R.id.button5);
        await(() -> map.getMarkers().get(0).getTitle().equals("Cửa hàng Bảo Châu"));
        click(visits, R.id.button6);
        ShopvisitTrackingReportActivity report = follow(visits, ShopvisitTrackingReportActivity.class);
        assertTrue(loadedUrl(report).startsWith("http://webservice.example/SS/ShopVisitTrackingReport.aspx?UserName=GS01&SiteCode=NPP01&Data="));

        // A quote in the user name stays inside the query's string
        try (Statement st = server.database().createStatement()) {
            // The SQL literal GS''01 stores the code GS'01, which matches the user name written to
            // the preferences next; three markers again show the query still runs.
            st.execute("UPDATE ARSALESP SET SSCode = 'GS''01' WHERE SSCode = 'GS01'");
        }
        leader.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE).edit().putString("UserName", "GS'01").apply();
        GoogleMap quoted = map(start(ShopvisitTrackingActivity.class, tapGrid(leader, 31)));
        await(() -> quoted.getMarkers().size() == 3);
    }

    @Test
    public void distributorPositionEventOutletAndFieldWork() throws Exception {
        grantLocation();
        MainActivity main = signIn("HPT", "DM", "NPP01", "QL01");
        // Entry 41 passes straight on to the position-change map for the distributor, which holds
        // NPP as its Values.
        UpdateDistributorLocation update = start(UpdateDistributorLocation.class, tapGrid(main, 41));
        MapsChangeCustomerActivity distributor = follow(update, MapsChangeCustomerActivity.class);
        assertEquals("NPP", distributor.getValues());
        map(distributor).clickMyLocation(location(10.801, 106.66));
        // Confirming the fix 10.801, 106.66 starts a next screen with CustomerKey NPP, finishes
        // the map and stores the latitude on the SITE row of NPP01.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("NPP", next(distributor).getStringExtra("CustomerKey"));
        assertTrue(distributor.isFinishing());
        assertEquals("10.801", query("SELECT GPSV FROM SITE WHERE SiteCode = 'NPP01'"));

        // Entry 44 takes the confirmed fix 10.79, 106.68 to the supervisor page, with the position
        // appended at the end of the URL.
        MapsActivePointActivity outlet = start(MapsActivePointActivity.class, tapGrid(main, 44));
        map(outlet).clickMyLocation(location(10.79, 106.68));
        press(DialogInterface.BUTTON_POSITIVE);
        String url = loadedUrl(follow(outlet, SSWebviewActivity.class));
        assertTrue(url, url.contains("USMPage.aspx?Values=44&") && url.endsWith("&latitude=10.79&longitude=106.68"));

        // FieldWork starts with customer C004 and its position; the confirmed fix opens page 26_1
        // for that customer and records a USM-coded visit for the supervisor.
        FieldWork field = start(FieldWork.class, new Intent().putExtra("CustomerKey", "C004").putExtra("Lat", "10.788").putExtra("Long", "106.699"));
        map(field).clickMyLocation(location(10.7881, 106.6991));
        press(DialogInterface.BUTTON_POSITIVE);
        String fieldUrl = loadedUrl(follow(field, SSWebviewActivity.class));
        assertTrue(fieldUrl, fieldUrl.contains("Values=26_1&") && fieldUrl.endsWith("&Customerkey=C004"));
        assertEquals("QL01", query("SELECT usercode FROM ShopVisit WHERE CustomerKey = 'C004' AND Code = 'USM'"));

        // Without the permission the screen asks; granted, the my-location layer comes on
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reusing the previous intent starts a second FieldWork without the permission, so it
        // requests it and leaves the my-location layer off.
        FieldWork asking = start(FieldWork.class, field.getIntent());
        GoogleMap askingMap = map(asking);
        assertFalse(askingMap.isMyLocationEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // The permission is granted before the result arrives, and with both in place the layer
        // comes on.
        grantLocation();
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]); // 0: granted
        assertTrue(askingMap.isMyLocationEnabled());
    }

    @Test
    public void chooseDistributorSwitchesTheSite() {
        MainActivity leader = signIn("HPT", "Leader", "NPP01", "GS01");
        // The data value from before the switch is kept, to prove that the switch replaces it.
        String before = GetSettingInfor.loadData(leader);
        // Menu item 6 opens the distributor chooser, which adds one button per distributor once
        // its list has loaded.
        shadowOf(leader).clickMenuItem(6);
        SelectDistributor select = follow(leader, SelectDistributor.class);
        LinearLayout buttons = select.findViewById(R.id.linear_layout_tags);
        await(() -> buttons.getChildCount() == 2);
        assertEquals("Nhà phân phối Số 1", ((Button) buttons.getChildAt(0)).getText().toString());
        // The first button, for the site signed into, uses bg1, and the other uses bg2.
        assertEquals(R.drawable.bg1, shadowOf(buttons.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg2, shadowOf(buttons.getChildAt(1).getBackground()).getCreatedFromResId());
        // Clicking the second distributor finishes the chooser and rewrites the site code, site
        // name and data in the settings.
        buttons.getChildAt(1).performClick();
        await(select::isFinishing);
        assertEquals("NPP02", GetSettingInfor.loadSiteCode(select));
        assertEquals("Nhà phân phối Số 2", GetSettingInfor.loadSiteName(select));
        assertNotEquals(before, GetSettingInfor.loadData(select));
    }

    @Test
    public void sellOnBehalfAndTakeBackTheRights() {
        MainActivity leader = signIn("HPT", "Leader", "NPP01", "GS01");
        // Menu item 8 shows three buttons; index 1 takes over as the seller NV01, and index 0
        // takes the leader's rights back.
        shadowOf(leader).clickMenuItem(8);
        SelectReplaceDSR select = follow(leader, SelectReplaceDSR.class);
        LinearLayout buttons = select.findViewById(R.id.linear_layout_tags);
        await(() -> buttons.getChildCount() == 3);
        assertEquals("Thay: Nguyễn Văn An", ((Button) buttons.getChildAt(1)).getText().toString());
        // After the click, the stored user and type are the seller's, and a newly started grid
        // begins with the seller's entry 111.
        buttons.getChildAt(1).performClick();
        assertEquals("NV01", GetSettingInfor.loadUserName(select));
        assertEquals("Seller", GetSettingInfor.loadUserTyle(select));
        assertEquals(MainGridTest.ids(start(MainActivity.class)).get(0), Integer.valueOf(111));
        // Button 0 restores the leader's own user name and type.
        buttons.getChildAt(0).performClick();
        assertEquals("GS01", GetSettingInfor.loadUserName(select));
        assertEquals("Leader", GetSettingInfor.loadUserTyle(select));
    }
}
