/*
 * Drives the Seller role under Robolectric through its main-grid entries and checks where each one
 * lands. It covers the web pages and the query parameters they carry, the confirm dialog before
 * leaving the order page, and the map screens that turn a confirmed position into a create or edit
 * page. It also covers the customer map's markers, the visit-and-photo flow and the prime-time
 * report. Each test signs in first, then chains screens by tapping a grid entry, starting the
 * activity it asked for and following the next one it starts. Server effects are checked by
 * reading rows back with SQL after the flow ends.
 */
package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.norsavan.hptdms.DSR.MapsChangeCustomerActivity;
import com.norsavan.hptdms.DSR.MapsCustomerActivity;
import com.norsavan.hptdms.DSR.MapsNewCustomerActivity;
import com.norsavan.hptdms.DSR.PrimeTimeReport;
import com.norsavan.hptdms.DSR.SearchCustomerActivity;
import com.norsavan.hptdms.DSR.TakePictureVisitDistributor;
import com.norsavan.hptdms.DSR.VisitDistributorTracking;
import com.norsavan.hptdms.data.GetSettingInfor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SellerJobsTest extends AppTest {

    @Test
    public void webEntriesLoadTheirPagesWithTheUsersParameters() {
        MainActivity main = signIn("HPT", "Seller", "NPP01", "NV01");
        // The stored data value is read once here; every page URL below must carry exactly this
        // value as its Data parameter.
        String data = GetSettingInfor.loadData(main);
        // Pairs of grid entry id and a fragment its page URL must contain; most fragments are page
        // paths, but 116 and 124 are told apart only by their ObjType parameter.
        String[][] pages = {{"111", "DSR/SelectCustomer.aspx"}, {"113", "DSR/UpdateCustomerInfor.aspx"}, {"114", "DSR/SaleOut.aspx"},
                {"115", "DSR/SelectCustomerTradeinfor.aspx"}, {"116", "ObjType=Display"}, {"119", "DSR/Sumary.aspx"},
                {"120", "DSR/SaleOrder.aspx"}, {"121", "DSR/InventoryReport.aspx"}, {"122", "DSR/ActualAndTargetDSR.aspx"},
                {"123", "DSR/LoadCustomerDisplay.aspx"}, {"124", "ObjType=Add-In"}, {"125", "DSR/PromotionAddinDeploy.aspx"},
                {"126", "DSR/NewOrder_DirectSale.aspx"}, {"127", "DSR/INTRAN.aspx"}, {"128", "DSR/UpdateWorkingPlan.aspx"},
                {"129", "DSR/ARReport.aspx"}, {"6", "DSR/DSRChangePassword.aspx"}};
        for (String[] page : pages) {
            // Each tap must ask for LoadWebview; starting it with that same intent is what makes
            // it build and load the URL checked below.
            Intent intent = tapGrid(main, Integer.parseInt(page[0]));
            assertEquals(LoadWebview.class.getName(), intent.getComponent().getClassName());
            String url = loadedUrl(start(LoadWebview.class, intent));
            assertTrue(url, url.startsWith("http://webservice.example/") && url.contains(page[1]));
            // The user parameters are checked by containment, so their order is free here;
            // ServerName is the site code prefixed with DMS_, so NPP01 gives DMS_NPP01.
            assertTrue(url, url.contains("UserName=NV01") && url.contains("SiteCode=NPP01") && url.contains("Data=" + data)
                    && url.contains("ServerName=DMS_NPP01"));
        }
        // Entry 7 starts no page: the grid itself is expected to finish.
        tapGrid(main, 7);
        assertTrue(main.isFinishing());

        // A second sign-in under the NORSA vendor, whose stored web-service host is
        // webservice2.example, switches to a URL form with a fixed parameter order.
        MainActivity other = signIn("NORSA", "Seller", "NS01", "NV02");
        String[][] interface0 = {{"1", "/DSR/DSROrders.aspx"}, {"3", "/DSR/DSRDailyOrder.aspx"}, {"4", "/DSR/DSRSaleOut.aspx"}, {"5", "/DSR/DSRInventory.aspx"}};
        for (String[] page : interface0) {
            String url = loadedUrl(start(LoadWebview.class, tapGrid(other, Integer.parseInt(page[0]))));
            assertTrue(url, url.startsWith("http://webservice2.example" + page[1] + "?UserName=NV02&SiteCode=NS01&Data="));
            assertTrue(url, url.endsWith("&ServerName=DMS_NS01&Language=VNI"));
        }
    }

    @Test
    public void theOrderPageAsksBeforeGoingUp() {
        signIn("HPT", "Seller", "NPP01", "NV01");
        // Values 118 with a CustomerKey extra makes LoadWebview open the order detail page for
        // that customer, without going through the grid.
        LoadWebview order = start(LoadWebview.class, new Intent().putExtra("Values", "118").putExtra("CustomerKey", "C001").putExtra("Desc", "Đặt hàng"));
        assertTrue(loadedUrl(order).contains("NewOrder_Detail.aspx?") && loadedUrl(order).contains("CustomerKey=C001"));
        order.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // it asks first; Robolectric does not carry out the navigation up, so the parent is read back
        assertEquals("Bạn muốn thoát?", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The positive button accepts leaving; only after that is the parent checked.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityIntent(order).getComponent().getClassName());
    }

    @Test
    public void newCustomerOpensTheCreatePageAtMyLocation() {
        // Permission is granted before the map screen starts, so its my-location layer is on, as
        // the next assertions expect.
        grantLocation();
        MainActivity main = signIn("HPT", "Seller", "NPP01", "NV01");
        MapsNewCustomerActivity maps = start(MapsNewCustomerActivity.class, tapGrid(main, 112));
        GoogleMap map = map(maps);
        assertTrue(map.isMyLocationEnabled());
        // Feeds the position 10.78, 106.70 through the my-location button; the screen asks for
        // confirmation before opening the create page.
        map.clickMyLocation(location(10.78, 106.70));
        press(DialogInterface.BUTTON_POSITIVE);
        LoadWebview page = follow(maps, LoadWebview.class);
        // The longitude is expected as 106.7, not 106.70, because the double prints without its
        // trailing zero; isNew=1 is the create form, and isNew=0 is expected for the edit form
        // below.
        assertTrue(loadedUrl(page), loadedUrl(page).contains("/WebMobilePage/DSR/CreateCustomer.aspx?")
                && loadedUrl(page).contains("latitude=10.78&longitude=106.7&") && loadedUrl(page).contains("isNew=1"));
    }

    @Test
    public void editCustomerStoresTheNewPositionAtTheServer() throws Exception {
        grantLocation();
        signIn("HPT", "Seller", "NPP01", "NV01");
        SearchCustomerActivity search = start(SearchCustomerActivity.class, new Intent().putExtra("Values", "8").putExtra("Desc", "Sửa thông tin khách hàng"));
        ListView list = search.findViewById(R.id.listview);
        // An empty search still installs an adapter with zero rows, which is what the wait
        // detects.
        click(search, R.id.btn_search);
        await(() -> list.getAdapter() != null);
        ListAdapter before = list.getAdapter();
        assertEquals(0, before.getCount());

        // The lower-case text must still find the one customer whose name is written with
        // capitals.
        type(search, R.id.edittext_search, "bảo châu");
        click(search, R.id.btn_search);
        await(() -> list.getAdapter().getCount() == 1);
        // The old adapter keeps its zero rows, so a search installs a new adapter rather than
        // filling the one already on screen.
        assertEquals("the list on screen changed under its adapter", 0, before.getCount());
        // Clicking row 0 asks for confirmation before the map for changing that customer's
        // position opens.
        list.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        MapsChangeCustomerActivity maps = follow(search, MapsChangeCustomerActivity.class);
        map(maps).clickMyLocation(location(10.7745, 106.7045));
        press(DialogInterface.BUTTON_POSITIVE);
        LoadWebview edit = follow(maps, LoadWebview.class);
        // The new latitude is written to the row of C002, the customer found by the search, before
        // the edit page loads.
        assertEquals("10.7745", query("SELECT GPSV FROM ARCUST WHERE customer_key = 'C002'"));
        assertTrue(loadedUrl(edit).contains("CreateCustomer.aspx?") && loadedUrl(edit).contains("CustomerKey=C002") && loadedUrl(edit).contains("isNew=0"));

        // A position fix before the map is ready: the next fix moves the map
        MapsChangeCustomerActivity early = Robolectric.buildActivity(MapsChangeCustomerActivity.class, maps.getIntent()).create().get();
        // The activity is only created, not started or resumed, so the first fix arrives before a
        // map is obtained; the rising fix times make the second fix the later one.
        Location first = location(10.77, 106.70);
        first.setTime(1000);
        early.onLocationChanged(first);
        GoogleMap earlyMap = map(early);
        Location second = location(10.78, 106.71);
        second.setTime(2000);
        early.onLocationChanged(second);
        // The camera follows the second fix, 10.78, and not the first fix's 10.77.
        assertEquals(10.78, earlyMap.getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void customerMapShowsTheRoutesCustomersWithAPosition() {
        MainActivity main = signIn("HPT", "Seller", "NPP01", "NV01");
        MapsCustomerActivity maps = start(MapsCustomerActivity.class, tapGrid(main, 117));
        GoogleMap map = map(maps);
        // Menu item id 4 must show two markers in this order, with the camera on the first one's
        // latitude.
        maps.onOptionsItemSelected(new RoboMenuItem(4));
        await(() -> map.getMarkers().size() == 2);
        assertEquals("Tạp hóa Minh Anh", map.getMarkers().get(0).getTitle());
        assertEquals("Cửa hàng Bảo Châu", map.getMarkers().get(1).getTitle());
        assertEquals(10.7769, map.getCameraTarget().latitude, 1e-9);
        // Id 6 keeps two markers but shows a different second customer, so the wait checks the
        // title as well as the count.
        maps.onOptionsItemSelected(new RoboMenuItem(6));
        await(() -> map.getMarkers().size() == 2 && map.getMarkers().get(1).getTitle().equals("Đại lý Phúc Lộc"));
        // Id 1 shows four markers.
        maps.onOptionsItemSelected(new RoboMenuItem(1));
        await(() -> map.getMarkers().size() == 4);
    }

    @Test
    public void timekeepingRecordsTheVisitAndItsPhoto() throws Exception {
        grantLocation();
        MainActivity main = signIn("HPT", "Seller", "NPP01", "NV01");
        VisitDistributorTracking tracking = start(VisitDistributorTracking.class, tapGrid(main, 118));
        // The confirmed fix is recorded as a visit with customer key NPP; the expected latitude
        // text is 10.8 because the double 10.80 prints without its trailing zero.
        map(tracking).clickMyLocation(location(10.80, 106.65));
        press(DialogInterface.BUTTON_POSITIVE);
        TakePictureVisitDistributor photo = follow(tracking, TakePictureVisitDistributor.class);
        assertEquals("10.8", query("SELECT latitude FROM ShopVisit WHERE CustomerKey = 'NPP' AND usercode = 'NV01'"));

        // An upload before any photo is taken must end in the error toast.
        click(photo, R.id.btnUploadZip);
        await(() -> "Lỗi gửi hình ảnh".equals(ShadowToast.getTextOfLatestToast()));
        click(photo, R.id.btnPhoto);
        // The photo button starts the camera for a result; the test answers it directly with a 40
        // by 30 bitmap in the data extra, the form in which a camera thumbnail comes back.
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // With a photo held, the upload succeeds and stores an image row of type 2 for the seller.
        click(photo, R.id.btnUploadZip);
        await(() -> "Hoàn thành gửi hình ảnh".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NV01", query("SELECT Salesp FROM VisitDistributorImage WHERE Imagetype = '2'"));
    }

    @Test
    public void primeTimeReportLoadsItsPage() {
        MainActivity main = signIn("HPT", "Seller", "NPP01", "NV01");
        // Entry 130 opens its own activity rather than LoadWebview, yet it still loads a page
        // whose URL starts with the user name and site code.
        PrimeTimeReport report = start(PrimeTimeReport.class, tapGrid(main, 130));
        assertEquals("Báo cáo thi đua bán hàng", report.getSupportActionBar().getTitle());
        assertTrue(loadedUrl(report).startsWith("http://webservice.example/WebMobilePage/DSR/PrimeTimeReport.aspx?UserName=NV01&SiteCode=NPP01&Data="));
    }
}
