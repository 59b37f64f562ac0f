/*
 * Records a vendor name with four connection and interface strings, all set by the constructor;
 * the class offers no getters to read them back.
 */
package com.norsavan.hptdms.data.model;

public class Vendor_item {
    private String VendorName;
    private String WebServiceSmartphone;
    private String ServerCDC;
    private String DatabaseCDC;
    private String vendorinterface;

    public Vendor_item(String vendorName, String webServiceSmartphone, String serverCDC, String databaseCDC, String vendorinterface) {
        VendorName = vendorName;
        WebServiceSmartphone = webServiceSmartphone;
        ServerCDC = serverCDC;
        DatabaseCDC = databaseCDC;
        this.vendorinterface = vendorinterface;
    }
}
