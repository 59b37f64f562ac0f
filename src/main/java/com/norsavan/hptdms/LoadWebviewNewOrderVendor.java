/*
 * Chooses one of the DSR web pages by the "Values" extra and appends the customer key or program
 * ID from the intent.
 */
package com.norsavan.hptdms;

import android.content.Intent;

import com.norsavan.hptdms.data.GetSettingInfor;

/** The DSR pages that the links report:, order:, reporttrade: and registpromotion: open. */
public class LoadWebviewNewOrderVendor extends WebPageActivity {

    @Override
    protected String pageUrl(Intent intent, String loginParameters) {
        String base = "http://" + GetSettingInfor.GetWS(this) + "/WebMobilePage/DSR/";
        String customer = "&CustomerKey=" + intent.getStringExtra("CustomerKey");
        String program = "&ProgramID=" + intent.getStringExtra("ProgramID");
        // Values must not be null, since a switch on a null string throws. An unknown value
        // returns null, and WebPageActivity then loads nothing.
        switch (intent.getStringExtra("Values")) {
            case "4":
                return base + "OrderHistory.aspx?" + loginParameters + customer;
            case "118":
                return base + "NewOrder_Detail.aspx?" + loginParameters + customer;
            case "115_1":
                return base + "TradeinforReport.aspx?" + loginParameters + customer;
            case "116_1":
                // Both promotion codes open the same page and differ only in ObjType: "116_1"
                // sends Display and "116_2" sends Add-In.
                return base + "PromotionRegist.aspx?" + loginParameters + program + "&ObjType=Display";
            case "116_2":
                return base + "PromotionRegist.aspx?" + loginParameters + program + "&ObjType=Add-In";
            default:
                return null;
        }
    }
}
