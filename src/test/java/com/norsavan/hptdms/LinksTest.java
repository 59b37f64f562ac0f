/*
 * Checks the link handling of the vendor pages' web client. A page loaded for the seller asks for
 * a link, and the client either opens one of the app's screens, hands the link to another app, or
 * loads it in place. Custom links are a scheme followed by colon-separated fields, which become
 * intent extras; each check compares the class of the opened screen and those extras. Both
 * shouldOverrideUrlLoading overloads are exercised, and load errors show a local page.
 */
package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.norsavan.hptdms.DSR.DisplayPromotionActivity;
import com.norsavan.hptdms.DSR.DisplayPromotionMapActivity;
import com.norsavan.hptdms.DSR.MapsCheckoutActivity;
import com.norsavan.hptdms.DSR.MapsNewCustomerActivity;
import com.norsavan.hptdms.DSR.MapsVisitcustomer;
import com.norsavan.hptdms.SS.FieldWork;
import com.norsavan.hptdms.tradeinfor.TradeinforDeploy;

import org.junit.Before;
import org.junit.Test;

/** The links of the vendor's pages, which MyWebViewClient turns into the app's screens. */
public class LinksTest extends AppTest {
    private LoadWebview page;
    private WebView webView;

    /**
     * Values 111 with a visit description opens a LoadWebview, whose web client handles every link
     * below.
     */
    @Before
    public void openAPage() {
        signIn("HPT", "Seller", "NPP01", "NV01");
        page = start(LoadWebview.class, new Intent().putExtra("Values", "111").putExtra("Desc", "Ghé thăm"));
        webView = page.findViewById(R.id.webView);
    }

    /** The page asks for the link; returns the screen that opened (null: none). */
    private Intent link(String url) {
        askLink(page, url);
        // Null when the link started no activity, which is how the tests recognise a link loaded
        // in place.
        return shadowOf(page).getNextStartedActivity();
    }

    /** The same, on platforms older than API 24, which call the string overload. */
    private Intent olderLink(String url) {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Extras come in name/value pairs, and each name also serves as the failure message; an odd
     * count throws on the missing value.
     */
    private static void assertOpens(Class<?> type, Intent intent, String... extras) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    @Test
    public void visitLinksOpenTheMapScreens() {
        // checkin:key:lat:long fills CustomerKey, Lat and Long in order and sets Values to 1;
        // without a fifth field, Checkintype is empty rather than null.
        assertOpens(MapsVisitcustomer.class, link("checkin:C001:10.7769:106.7009"),
                "Values", "1", "CustomerKey", "C001", "Lat", "10.7769", "Long", "106.7009", "Checkintype", "");
        assertOpens(MapsVisitcustomer.class, link("checkin:C001:10.7769:106.7009:X"), "Checkintype", "X");
        assertOpens(MapsCheckoutActivity.class, link("checkout:C002:10.774:106.704"), "CustomerKey", "C002", "Lat", "10.774");
        // display links use the same fields but set Values to 123 and Checkintype to
        // DeployDisplay.
        assertOpens(DisplayPromotionMapActivity.class, link("display:C001:10.7769:106.7009"),
                "Values", "123", "CustomerKey", "C001", "Checkintype", "DeployDisplay");
        assertOpens(FieldWork.class, link("fieldwork:C004:10.788:106.699"), "CustomerKey", "C004", "Long", "106.699");
        // The two display links order their fields differently: deploydisplay puts the program
        // before the customer, while displayspace puts it last.
        assertOpens(DisplayPromotionActivity.class, link("deploydisplay:CTTB01:C001:10.7769:106.7009"),
                "displaytype", "deploydisplay", "Program_ID", "CTTB01", "CustomerKey", "C001", "Long", "106.7009");
        assertOpens(DisplayPromotionActivity.class, link("displayspace:C001:10.7769:106.7009:CTTB01"),
                "displaytype", "displayspace", "Program_ID", "CTTB01", "Lat", "10.7769");
        // In tradedeploy the third field is the survey code and the fourth a name that can contain
        // spaces.
        assertOpens(TradeinforDeploy.class, link("tradedeploy:C001:KS01:Minh Anh"), "Values", "KS01", "Customerkey", "C001", "CustomerName", "Minh Anh");
    }

    @Test
    public void olderPlatformsOpenTheSameScreens() {
        assertOpens(MapsVisitcustomer.class, olderLink("checkin:C001:10.7769:106.7009:X"),
                "Values", "1", "CustomerKey", "C001", "Lat", "10.7769", "Long", "106.7009", "Checkintype", "X");
        // The string overload also leaves Checkintype empty when the fifth field is missing.
        assertOpens(MapsCheckoutActivity.class, olderLink("checkout:C002:10.774:106.704"),
                "CustomerKey", "C002", "Lat", "10.774", "Long", "106.704", "Checkintype", "");
        assertOpens(FieldWork.class, olderLink("fieldwork:C004:10.788:106.699"), "CustomerKey", "C004", "Long", "106.699");
    }

    @Test
    public void customerPositionLinkOpensTheEditPageAtMyLocation() {
        grantLocation();
        // A checkin whose type is GPS opens the new-customer map instead, with Values set to GPS.
        Intent intent = link("checkin:C003:0:0:GPS");
        assertOpens(MapsNewCustomerActivity.class, intent, "Values", "GPS", "CustomerKey", "C003");
        MapsNewCustomerActivity maps = start(MapsNewCustomerActivity.class, intent);
        // A my-location click on the map, followed by the positive button of the dialog, passes
        // that location to the create-customer page.
        map(maps).clickMyLocation(location(10.85, 106.77));
        press(DialogInterface.BUTTON_POSITIVE);
        String url = loadedUrl(follow(maps, LoadWebview.class));
        // The page URL carries the picked coordinates, then the customer key, in this order.
        assertTrue(url, url.contains("CreateCustomer.aspx?") && url.contains("latitude=10.85&longitude=106.77&CustomerKey=C003&isNew=0"));
    }

    @Test
    public void pageLinksOpenTheVendorsPages() {
        // Each row holds a link, the expected Values, the expected title and a fragment that the
        // loaded URL must contain.
        String[][] links = {
                {"report:C001", "4", "Lịch sử đặt hàng", "/WebMobilePage/DSR/OrderHistory.aspx?UserName=NV01&SiteCode=NPP01&Data="},
                {"order:C002", "118", "Nhập đơn hàng", "/WebMobilePage/DSR/NewOrder_Detail.aspx?"},
                {"reporttrade:C001", "115_1", "Báo cáo khảo sát khách hàng", "/WebMobilePage/DSR/TradeinforReport.aspx?"},
                {"registpromotion:P7:display", "116_1", "Đăng ký trưng bày", "ProgramID=P7&ObjType=Display"},
                {"registpromotion:P8:PERIOD", "116_1", "Đăng ký tích lũy", "ProgramID=P8&ObjType=Display"},
                {"registpromotion:P9:GIFT", "116_2", "Đăng ký Khuyến mãi", "ProgramID=P9&ObjType=Add-In"}};
        // The display and PERIOD promotions both map to Values 116_1 and ObjType Display, while
        // GIFT maps to 116_2 and Add-In; only the titles differ.
        for (String[] l : links) {
            Intent intent = link(l[0]);
            assertOpens(LoadWebviewNewOrderVendor.class, intent, "Values", l[1], "Desc", l[2]);
            LoadWebviewNewOrderVendor screen = start(LoadWebviewNewOrderVendor.class, intent);
            assertEquals(l[2], screen.getSupportActionBar().getTitle());
            // Every page loads from the configured web service host, here webservice.example.
            assertTrue(loadedUrl(screen), loadedUrl(screen).startsWith("http://webservice.example/") && loadedUrl(screen).contains(l[3]));
        }
        // The order page gets the language and then the customer key appended last.
        assertTrue(loadedUrl(start(LoadWebviewNewOrderVendor.class, link("order:C002"))).endsWith("&Language=VNI&CustomerKey=C002"));
        // Among these page links, tradelist is the only one that opens LoadWebview rather than the
        // vendor-order screen.
        Intent survey = link("tradelist:C004");
        assertOpens(LoadWebview.class, survey, "Values", "115_2", "CustomerKey", "C004");
        assertTrue(loadedUrl(start(LoadWebview.class, survey)).contains("TradeDeployListItem.aspx?"));
    }

    @Test
    public void otherAddressesLoadInPlaceAndErrorsShowTheMessage() {
        // mailto links are passed to another app through ACTION_SENDTO.
        assertEquals(Intent.ACTION_SENDTO, link("mailto:sales@vendor.example").getAction());
        // Ordinary http links start no screen and load in the same web view.
        assertEquals(null, link("http://webservice.example/WebMobilePage/DSR/Other.aspx"));
        assertEquals("http://webservice.example/WebMobilePage/DSR/Other.aspx", shadowOf(webView).getLastLoadedUrl());
        // Error code -2 is the WebViewClient host-lookup failure; the client replaces the page
        // with local HTML that holds its connection message.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://webservice.example/x.aspx");
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Không kết nối được máy chủ"));
    }
}
