/*
 * Checks which entries the main grid shows for each vendor, role and language. It signs in through
 * the real login screens and reads the Listmenu_item IDs from the grid adapter in order. Leader
 * and DM grids fill only after sign-in, so those checks first wait for the expected count. Further
 * tests cover opening an older local database and the options menu's download of a new package.
 */
package com.norsavan.hptdms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.MenuBuilder;

import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.model.Listmenu_item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainGridTest extends AppTest {

    /**
     * Reads the IDs in adapter order, so the comparisons below check order as well as membership.
     */
    static List<Integer> ids(MainActivity main) {
        ListAdapter adapter = ((GridView) main.findViewById(R.id.gridView)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((Listmenu_item) adapter.getItem(i)).getID());
        }
        return ids;
    }

    private static List<Integer> list(Integer... ids) {
        return Arrays.asList(ids);
    }

    @Test
    public void sellerGridFollowsTheVendorInterfaceAndTheLanguage() {
        // Another vendor gives the same role a different grid: IDs 1 to 9, in its own order.
        assertEquals(list(1, 2, 8, 3, 4, 5, 9, 6, 7), ids(signIn("NORSA", "Seller", "NS01", "NV02")));

        MainActivity main = signIn("HPT", "Seller", "NPP01", "NV01");
        // Each fully listed grid ends with entries 6 and 7.
        assertEquals(list(111, 112, 118, 113, 120, 114, 122, 121, 116, 123, 124, 125, 115, 130, 117, 126, 127, 128, 129, 119, 6, 7), ids(main));
        // Position 2 holds ID 118, whose name is checked here.
        assertEquals("Chấm công", ((Listmenu_item) ((GridView) main.findViewById(R.id.gridView)).getAdapter().getItem(2)).getMenuName());

        // Switching the Language setting to ENG and rebuilding the screen drops seven entries
        // (113, 124, 125, 126, 127, 128 and 130), leaving 15 of the 22.
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginSetting", Context.MODE_PRIVATE).edit().putString("Language", "ENG").apply();
        assertEquals(list(111, 112, 118, 120, 114, 122, 121, 116, 123, 115, 117, 129, 119, 6, 7), ids(start(MainActivity.class)));
    }

    @Test
    public void leaderGetsTheServersModulesAndDmTheFixedList() {
        MainActivity leader = signIn("HPT", "Leader", "NPP01", "GS01");
        // Leader modules arrive from the server in the background, so the test waits for six
        // entries before it checks their order.
        await(() -> ids(leader).size() == 6);
        assertEquals(list(25, 28, 31, 41, 6, 7), ids(leader));
        assertEquals("Leader : Phạm Giám Sát", leader.getSupportActionBar().getTitle());

        MainActivity dm = signIn("HPT", "DM", "NPP01", "QL01");
        // Waiting for all 26 entries keeps the order check from reading a half-filled grid.
        await(() -> ids(dm).size() == 26);
        assertEquals(list(25, 26, 43, 28, 29, 35, 37, 27, 40, 31, 453, 454, 39, 32, 33, 42, 30, 34, 36, 41, 452, 44, 450, 451, 6, 7), ids(dm));
    }

    @Test
    public void anOlderDatabaseGetsTheTablesOfThisVersion() {
        // Creates a version 4 database under the app's name that holds only TCARCUST.
        new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), SQLHelper.DATABASE_NAME, null, 4) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE [TCARCUST] ([Customerkey] TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase().close();
        // Clearing the shared handle makes the next use open the file afresh through SQLHelper.
        SQLHelper.db = null; // as in a new process
        MainActivity leader = signIn("HPT", "Leader", "NPP01", "GS01");
        // Reaching the six leader entries shows that the reopened file serves the leader grid.
        await(() -> ids(leader).size() == 6);
    }

    @Test
    public void theOtherRolesGetTheirGrids() {
        assertEquals(list(15, 16, 17, 18, 6, 7), ids(signIn("HPT", "Delivery", "NPP01", "GH01")));
        // For accounting and cashier only the sizes are checked; the cashier grid must also
        // contain 95, 105, 6 and 7.
        assertEquals(21, ids(signIn("HPT", "Accounting", "NPP01", "KT01")).size());
        assertEquals(list(68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 6, 7), ids(signIn("HPT", "Controller", "NPP01", "GD01")));
        assertEquals(list(84, 85, 87, 88, 89, 91, 92, 6, 7), ids(signIn("HPT", "WaveHouse", "NPP01", "TK01")));
        List<Integer> cashier = ids(signIn("HPT", "Cashier", "NPP01", "TQ01"));
        assertEquals(13, cashier.size());
        assertTrue(cashier.containsAll(list(95, 105, 6, 7)));
    }

    @Test
    public void theMenuDownloadsTheNewVersion() throws Exception {
        MainActivity main = signIn("HPT", "Seller", "NPP01", "NV01");
        // Filling a standalone MenuBuilder shows the options menu without a toolbar; item 1 is the
        // download entry.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("Tải phiên bản mới", menu.findItem(1).getTitle());
        // Write permission is granted before the click, since the test expects the download to
        // finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(1);
        // The file lands as package.rar in the app's own external Downloads folder.
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "package.rar");
        await(() -> ("Đã tải phiên bản mới: " + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        // The downloaded bytes must match the server's fixture file exactly.
        assertArrayEquals(getClass().getResourceAsStream("/dmsserver/files/document/package.rar").readAllBytes(),
                Files.readAllBytes(file.toPath()));
    }
}
