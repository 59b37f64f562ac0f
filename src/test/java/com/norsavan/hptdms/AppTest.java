package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import dmsserver.DmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

/** Each test runs the app against a fresh DMS server stand-in, reached through the http proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DmsServer server;

    @Before
    public void startServer() throws Exception {
        server = DmsServer.start(0);
        server.becomeProxy();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Cuts the app off from the server: the proxy then points at a closed port. */
    protected static void cutOff() {
        System.setProperty("http.proxyPort", "1");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Waits until the newest dialog, the progress dialog of a background task, is closed. */
    protected static void awaitProgress() {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The next screen that the activity opened, after waiting for its background work. */
    protected static Intent next(Activity activity) {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Opens the next screen, which must be of the given type. */
    protected static <T extends Activity> T follow(Activity activity, Class<T> type) {
        Intent intent = next(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a button of the newest dialog (android.app or androidx AlertDialog). */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    protected static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    protected static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Signs in the way a user does: vendor code, then the login of the role, to the main grid. */
    protected MainActivity signIn(String vendor, String userType, String site, String user) {
        Login_choiseVendor vendorScreen = start(Login_choiseVendor.class);
        type(vendorScreen, R.id.editTextTextPersonName2, vendor);
        click(vendorScreen, R.id.button7);
        Login_activity login = start(Login_activity.class, next(vendorScreen).putExtra("Usertype", userType));
        type(login, R.id.sitecode, site);
        type(login, R.id.username, user);
        type(login, R.id.password, "123");
        click(login, R.id.login);
        return follow(login, MainActivity.class);
    }

    /** Taps the grid entry with the given ID and returns the screen it opens (null: none). */
    protected static Intent tapGrid(MainActivity main, int id) {
        android.widget.GridView grid = main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.norsavan.hptdms.data.model.Listmenu_item) grid.getAdapter().getItem(i)).getID() == id) {
                grid.performItemClick(null, i, id);
                idle();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no grid entry " + id);
    }

    protected static String loadedUrl(Activity activity) {
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The page asks for the link, as MyWebViewClient gets it from API 24 on. */
    protected static void askLink(Activity page, String url) {
        android.webkit.WebView webView = page.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new MyWebViewClient.UrlRequest(url)));
    }

    /** One value read back from the server's database. */
    protected String query(String sql) throws Exception {
        try (Statement st = server.database().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
