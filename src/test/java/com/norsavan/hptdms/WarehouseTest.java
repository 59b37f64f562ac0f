package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norsavan.hptdms.SS.ExpensReportActivity;
import com.norsavan.hptdms.SS.InputTargetActivity;
import com.norsavan.hptdms.WaveHouse.SetLocalServer;
import com.norsavan.hptdms.WaveHouse.WaveHousePage;
import com.norsavan.hptdms.data.GetSettingInfor;

import org.junit.Test;

public class WarehouseTest extends AppTest {

    @Test
    public void warehousePagesOpenOnTheLocalServerThatIsSet() {
        MainActivity main = signIn("HPT", "WaveHouse", "NPP01", "TK01");
        shadowOf(main).clickMenuItem(5);
        SetLocalServer settings = follow(main, SetLocalServer.class);
        type(settings, R.id.editTextLocalServer, "kho.npp01.example:8090");
        click(settings, R.id.buttonSaveLocalServer);
        assertEquals("kho.npp01.example:8090", GetSettingInfor.GetLocalWS(settings));
        assertTrue(settings.isFinishing());
        assertEquals("Máy chủ hiện tại: kho.npp01.example:8090", text(start(SetLocalServer.class), R.id.textViewLocalServer));

        for (int id : new int[]{84, 85, 87, 88, 89, 91, 92}) {
            WaveHousePage page = start(WaveHousePage.class, tapGrid(main, id));
            assertTrue(loadedUrl(page), loadedUrl(page).startsWith("http://kho.npp01.example:8090/WebMobilePage/WaveHouse/WaveHousePage.aspx?Values="
                    + id + "&UserName=TK01&SiteCode=NPP01&Data="));
        }
    }

    @Test
    public void controllerEntriesLoadTheirPages() {
        MainActivity main = signIn("HPT", "Controller", "NPP01", "GD01");
        String[][] pages = {{"68", "AprovalCR.aspx"}, {"69", "ApprovalDeleARCASHRECEIPT.aspx"}, {"70", "ApprovalNVK.aspx"},
                {"71", "IRAReport.aspx"}, {"72", "ARReport.aspx"}, {"73", "APReport.aspx"}, {"74", "CashReport.aspx"},
                {"75", "PNLReport.aspx"}, {"76", "InventorDayReport.aspx"}, {"77", "SaleKPI.aspx"}, {"78", "DSRSaleOut.aspx"}};
        for (String[] page : pages) {
            String url = loadedUrl(start(LoadWebview.class, tapGrid(main, Integer.parseInt(page[0]))));
            assertTrue(url, url.startsWith("http://webservice.example/WebMobilePage/OM/" + page[1] + "?UserName=GD01&SiteCode=NPP01&Data="));
        }
    }

    @Test
    public void screensThatNothingOpensShowTheirTitle() {
        assertEquals("Chi phí", start(ExpensReportActivity.class, new Intent().putExtra("Desc", "Chi phí")).getSupportActionBar().getTitle());
        assertEquals("Nhập chỉ tiêu", start(InputTargetActivity.class, new Intent().putExtra("Desc", "Nhập chỉ tiêu")).getSupportActionBar().getTitle());
    }
}
